/*
 * Draws one day of a sign-in timeline as a fixed-width vertical column, with a day label above a
 * bold coin amount. The constructor builds the column and both text views once. setData styles
 * them from the record's status and then reattaches them with fresh layout params. It clears
 * previous children first, so the same view can be bound again.
 */
package com.ixvoro.cash.wall.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.wall.bean.ReconnectSignBean;
import com.ixvoro.cash.wall.bean.ReconnectStateType;
import com.earn.giftbox.R;

public class TimelineView extends LinearLayout {

    private Context mContext;
    private LinearLayout column;
    private LinearLayout.LayoutParams columnParams;
    private LinearLayout.LayoutParams coinParams;
    private LinearLayout.LayoutParams labelParams;
    private LinearLayout.LayoutParams dividerParams;
    private TextView coinText;
    private TextView dayText;

    public TimelineView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mContext = context;
        column = new LinearLayout(mContext);
        column.setOrientation(VERTICAL);
        coinText = new TextView(mContext);
        coinText.setGravity(Gravity.CENTER);
        coinText.setBackgroundResource(R.drawable.reconnect_item_coin_sign_new_bg);
        dayText = new TextView(mContext);
    }

    public void setData(ReconnectSignBean info, int width) {
        setSignState(info);
        // The width is the exact column width in pixels from the caller, and the height wraps
        // content.
        columnParams = new LinearLayout.LayoutParams(width,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        coinParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER;
        coinParams.gravity = Gravity.CENTER;
        dividerParams = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(mContext, 1.0f), LayoutParams.FILL_PARENT);

        // dayText and coinText are reused, and a view with a parent can't be added again, so they
        // must be detached before being re-added.
        if(column.getChildCount() > 0){
            column.removeAllViews();
        }
        column.addView(dayText, labelParams);
        column.addView(coinText, coinParams);
        // The same applies to column, which stays the only child of this view.
        if(getChildCount() > 0){
            removeAllViews();
        }
        addView(column, columnParams);
    }

    private void setSignState(ReconnectSignBean info) {
        // Checked, missed and expired days show D plus the day number, while the current day shows
        // Today with gold text instead.
        if (info.getStatus() == ReconnectStateType.CHECKED.getState()) {// 已签到
            coinText.setBackgroundResource(R.drawable.reconnect_item_coin_sign_new_bg);
            coinText.setTextColor(Color.parseColor("#00dd00")); // 绿色
            dayText.setTextColor(Color.parseColor("#727171"));
            dayText.setText("D" + info.getDay());
        } else if (info.getStatus() == ReconnectStateType.NOTSIGIN.getState()) {
            // 非当天未从签到
            coinText.setBackgroundResource(R.drawable.reconnect_item_coin_sign_new_bg);
            coinText.setTextColor(Color.parseColor("#f0ae2d"));
            dayText.setTextColor(Color.parseColor("#727171"));
            dayText.setText("D" + info.getDay());
        } else if (info.getStatus() == ReconnectStateType.CURRENTSIGN.getState()) {// 今天签到
            coinText.setBackgroundResource(R.drawable.reconnect_item_coin_sign_new_bg);
            coinText.setTextColor(Color.parseColor("#ee0000"));// 深红色
            dayText.setTextColor(Color.parseColor("#f1b500"));// 金色
            dayText.setText("Today");
        } else if(info.getStatus() == ReconnectStateType.EXPIRED.getState()){//已失签
            // Only expired days switch to the second background drawable and a grey amount color.
            coinText.setBackgroundResource(R.drawable.reconnect_item_coin_nocheced_new_bg);
            coinText.setTextColor(Color.parseColor("#afafb0"));
            dayText.setTextColor(Color.parseColor("#727171"));
            dayText.setText("D" + info.getDay());
        }
        // A status matching none of the four keeps the colors and day text from earlier calls, but
        // the amount is still updated.
        coinText.getPaint().setFakeBoldText(true);
        // The amount is prefixed with a plus sign, so 10 shows as +10.
        coinText.setText("+"+info.getAmount());
    }
}
