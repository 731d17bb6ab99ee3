/*
 * Stacks an app-info row above a sign-in timeline row in a vertical LinearLayout, with both
 * children built in code during construction. The code-only constructor also sets a background
 * drawable, using setBackground on Jelly Bean and later and setBackgroundDrawable before that; the
 * attribute constructor leaves the background to XML. The listener setter passes its listener
 * straight to the app-info child.
 */
package com.ixvoro.cash.wall.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.earn.giftbox.R;

public class ReconnectItemView extends LinearLayout{

    private Context mContext;

    private ReconnectAppInfoItemView appInfoView;
    private TimelineItemView timelineView;

    public ReconnectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);
        init();
    }

    public ReconnectItemView(Context context) {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(getResources().getDrawable(R.drawable.reconnect_app_item_layout_bg));
        } else {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.reconnect_app_item_layout_bg));
        }
        init();
    }

    /**
     * Both constructors set mContext before calling this, because both children are created from
     * it; the add order keeps app info above the timeline.
     */
    private void init() {
        appInfoView = new ReconnectAppInfoItemView(mContext);
        timelineView = new TimelineItemView(mContext);
        addView(appInfoView);
        addView(timelineView);
    }

    public void setReconnectAppInfoListener(ReconnectAppInfoItemView.AppOperatorListener listener){
        appInfoView.setAppOperatorListner(listener);
    }
}
