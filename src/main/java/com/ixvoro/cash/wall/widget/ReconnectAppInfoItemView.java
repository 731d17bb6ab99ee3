/*
 * Builds a horizontal row entirely in code: an icon, a weighted text column with the name and
 * guide, and a right column with "+" and the remaining amount above an action button. setData
 * stores the bean and picks the button's role. The role is install when the package is not
 * installed, earn now when it is installed with a CURRENTSIGN entry and a zero countdown, and
 * otherwise the button is hidden. installAction records which role was picked. onClick sends
 * button taps to onInstall or onEarnNow, and any other tap to onOpenDetail, on the listener given
 * to setAppOperatorListner.
 */
package com.ixvoro.cash.wall.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.wall.bean.ReconnectBean;
import com.ixvoro.cash.wall.bean.ReconnectSignBean;
import com.ixvoro.cash.wall.bean.ReconnectStateType;
import com.earn.giftbox.R;

/**
 * App row of a reconnect offer: icon, name, guide, remaining coins and one action button. The
 * button installs the app, or, when installed and today's sign is due, opens it ("earn now");
 * a tap elsewhere on the row opens the offer's detail.
 */
public class ReconnectAppInfoItemView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private ImageView iconView;
    private TextView titleText;
    private TextView descText;
    private TextView amountText;
    private TextView actionButton;
    private ReconnectBean bean;
    /**
     * Set by setData and read by onClick to route button taps. It reflects the install state at
     * the last setData call, not at the time of the tap.
     */
    private boolean installAction;
    private AppOperatorListener listener;

    public ReconnectAppInfoItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(12), dp(10), dp(12), dp(10));
        // The row listens for clicks itself, and the button has its own listener. So a tap on the
        // button reaches onClick with the button as v, not the row.
        setOnClickListener(this);

        iconView = new ImageView(mContext);
        addView(iconView, new LayoutParams(dp(45), dp(45)));

        LinearLayout textLayout = new LinearLayout(mContext);
        textLayout.setOrientation(VERTICAL);
        textLayout.setPadding(dp(10), 0, dp(10), 0);
        titleText = new TextView(mContext);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleText.setTextColor(getResources().getColor(R.color.text_dark));
        titleText.setSingleLine(true);
        textLayout.addView(titleText);
        descText = new TextView(mContext);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        descText.setTextColor(getResources().getColor(R.color.text_grey));
        descText.setMaxLines(2);
        textLayout.addView(descText);
        // Width 0 with weight 1 gives the text column whatever space is left between the 45dp icon
        // and the wrap-content right column.
        addView(textLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout rightLayout = new LinearLayout(mContext);
        rightLayout.setOrientation(VERTICAL);
        rightLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        amountText = new TextView(mContext);
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        amountText.setTextColor(getResources().getColor(R.color.coin));
        rightLayout.addView(amountText);
        actionButton = new TextView(mContext);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        actionButton.setTextColor(Color.parseColor("#ffffff"));
        actionButton.setBackgroundResource(R.color.earn_detail_sign_color);
        actionButton.setPadding(dp(10), dp(4), dp(10), dp(4));
        actionButton.setOnClickListener(this);
        rightLayout.addView(actionButton);
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float dp) {
        return DensityUtils.dip2px(mContext, dp);
    }

    public void setAppOperatorListner(AppOperatorListener listener) {
        this.listener = listener;
    }

    public void setData(ReconnectBean info) {
        bean = info;
        ImageLoader.loadImage(mContext, iconView, info.getIcon(), 45, 45, R.drawable.ic_default, R.drawable.ic_default);
        titleText.setText(info.getName());
        descText.setText(info.getGuide_desc());
        amountText.setText("+" + info.getRemain_amount());
        // Same rule as the detail page's button: not installed -> install; installed with
        // today's sign due and no countdown -> earn now; otherwise no button.
        installAction = !AppUtils.isInstalled(mContext, info.getPkg_name());
        if (installAction) {
            actionButton.setText(R.string.install);
            actionButton.setVisibility(View.VISIBLE);
        } else if (hasCurrentSign(info) && info.getCountdown() == 0) {
            actionButton.setText(R.string.earn_now);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    private boolean hasCurrentSign(ReconnectBean info) {
        // Types -1 and -2, or a null detail list, never count as having a due sign. An installed
        // app of such a type therefore shows no button.
        if (info.getType() == -1 || info.getType() == -2 || info.getDetail() == null) {
            return false;
        }
        // One entry with CURRENTSIGN status is enough. An empty list falls through to false.
        for (ReconnectSignBean s : info.getDetail()) {
            if (s.getStatus() == ReconnectStateType.CURRENTSIGN.getState()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped until both a listener and data have been set.
        if (listener == null || bean == null) {
            return;
        }
        // Any view other than the button, which in this layout is the row itself, opens the
        // detail.
        if (v.equals(actionButton)) {
            if (installAction) {
                listener.onInstall(bean);
            } else {
                // The button is visible only in the install or earn-now state, so a button tap
                // that is not an install means earn now.
                listener.onEarnNow(bean);
            }
        } else {
            listener.onOpenDetail(bean);
        }
    }

    /**
     * Actions of a reconnect app row.
     */
    public interface AppOperatorListener {
        void onEarnNow(ReconnectBean bean);

        void onInstall(ReconnectBean bean);

        void onOpenDetail(ReconnectBean bean);
    }
}
