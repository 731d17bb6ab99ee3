/*
 * A card view for one reward-history entry: it inflates its layout into itself, and bind fills it
 * from a HistoryRewardBean by turning the entry's card into a RewardBean for the background, icon,
 * title and price, then adding the date and status. The fail icon, shown only for status 2, opens
 * an instructions screen and reports a statistics event when tapped. bind overwrites only the
 * fields whose data is present, so a reused card keeps earlier values wherever the new entry lacks
 * them.
 */
package com.ixvoro.cash.history.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.bean.HistoryRewardBean;
import com.ixvoro.cash.reward.RewardPurchaseFailInstructionsActivity;
import com.ixvoro.cash.reward.bean.RewardBean;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.util.StringUtils;
import com.earn.giftbox.R;

public class HistoryRewardCard extends RelativeLayout implements View.OnClickListener {
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mPrice;
    private TextView statusInfoView;
    private TextView timeView;
    private ImageView statusIcon;
    private ImageView failIcon;
    /**
     * Kept so onClick can start the instructions activity and report the statistics event.
     */
    private Context mContext;

    public HistoryRewardCard(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public HistoryRewardCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views to the card itself, which is why
        // findViewById below is called on the card.
        inflater.inflate(R.layout.item_history_reward, this);
        // The title and icon ids come from com.jalnotia.R, not the app's R, and
        // item_history_reward must contain views with those ids.
        mTitle = findViewById(com.jalnotia.R.id.title);
        mPrice = findViewById(R.id.price);
        statusInfoView = findViewById(R.id.status_info);
        timeView = findViewById(R.id.tv_time);
        mIcon = findViewById(com.jalnotia.R.id.icon);
        statusIcon = findViewById(R.id.status);
        failIcon = findViewById(R.id.iv_fail);
        failIcon.setOnClickListener(this);
    }

    public void bind(HistoryRewardBean data) {
        // A null entry leaves the card exactly as the last bind left it.
        if (data != null) {
            RewardBean reward = data.getCard().convertToRewardBean();
            // Types 1 to 4 each pick their own background drawable, and any other type falls back
            // to the type 2 drawable.
            switch (reward.getType()) {
                case 1:
                    setBackgroundResource(R.drawable.paypal);
                    break;
                case 2:
                    setBackgroundResource(R.drawable.google_pay);
                    break;
                case 3:
                    setBackgroundResource(R.drawable.amazon);
                    break;
                case 4:
                    setBackgroundResource(R.drawable.itunes);
                    break;
                default:
                    setBackgroundResource(R.drawable.google_pay);
            }
            setCardIcon(reward.getIcon());
            mTitle.setText(reward.getTitle());
            mPrice.setText(reward.getPrice());
            // Only a non-null date that StringUtils.isEmpty does not reject replaces the time
            // text; otherwise the text from the layout or an earlier bind stays.
            if (data.getDate() != null && !StringUtils.isEmpty(data.getDate())) {
                timeView.setText(data.getDate());
            }
            // The status icons change only when status info text is present, and statuses other
            // than 1, 2 and 4 leave both icons as they were.
            if (data.getStatus_info() != null && !StringUtils.isEmpty(data.getStatus_info())) {
                statusInfoView.setText(data.getStatus_info());
                if (data.getStatus() == 1) {
                    statusIcon.setImageResource(R.drawable.pend_verifying);
                    failIcon.setVisibility(GONE);
                } else if (data.getStatus() == 2) {
                    statusIcon.setImageResource(R.drawable.pend_failed);
                    failIcon.setVisibility(VISIBLE);
                } else if (data.getStatus() == 4) {
                    statusIcon.setImageResource(R.drawable.pend_succeeded);
                    failIcon.setVisibility(GONE);
                }
            }
        }
    }

    private void setCardIcon(String iconUrl) {
        ImageLoader.load(mIcon, iconUrl, 50, 50);
    }

    @Override
    public void onClick(View v) {
        // Only the fail icon's id is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_fail:
                mContext.startActivity(new Intent(mContext, RewardPurchaseFailInstructionsActivity.class));
                StatisticsReporter.reportEventWithCode2(mContext, "1963");
                break;
        }
    }
}
