/*
 * Lays out one TimelineView per sign-in record of a ReconnectBean in a horizontal row. Each
 * setData call gives every column the same computed width and rebuilds the children.
 */
package com.ixvoro.cash.wall.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.wall.bean.ReconnectBean;
import com.ixvoro.cash.wall.bean.ReconnectSignBean;

public class TimelineItemView extends LinearLayout {

    private Context mContext;

    public TimelineItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mContext = context;
    }

    public void setData(ReconnectBean bean) {
        // A missing or empty detail list returns before the clear below, so the previous columns
        // stay on screen.
        if (bean.getDetail() == null || bean.getDetail().size() == 0)
            return;
        int screenWidth = DensityUtils.getScreenWidth(mContext);    // 屏幕宽度

        int signcount = bean.getDetail().size();
        int width;
        // Each column gets an equal integer share of the screen width minus a margin, and the
        // margin is larger below seven entries. For example, a 1080 px screen with 5 entries gives
        // 1080/5 = 216, minus the 9.5 dp conversion.
        if (signcount >= 7) {
            width = screenWidth / signcount - DensityUtils.dip2px(mContext, 5.5f);   // 一周以上的签到
        } else {
            width = screenWidth / signcount - DensityUtils.dip2px(mContext, 9.5f);   // 一周以下的签到
        }
        // One wrap-content params object is shared by every child; the real column width travels
        // through setData into each TimelineView.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if(getChildCount() > 0){
            removeAllViews();
        }
        for (int i = 0; i < signcount; i++) {
            TimelineView item = new TimelineView(mContext);
            ReconnectSignBean info = bean.getDetail().get(i);
            item.setData(info, width);
            addView(item, params);
        }
    }
}
