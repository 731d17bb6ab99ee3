package com.ixvoro.cash.reward.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Announcement ticker: a single line that shows one tip at a time and moves on to the next every
 * few seconds, wrapping round. A tip too long for the line scrolls as a marquee.
 */
public class TipView extends TextView {

    private static final long TIP_INTERVAL = 4000;

    private List<String> tips = new ArrayList<>();
    private int current;

    private Runnable nextTip = new Runnable() {
        @Override
        public void run() {
            current = (current + 1) % tips.size();
            setText(tips.get(current));
            postDelayed(this, TIP_INTERVAL);
        }
    };

    public TipView(Context context) {
        super(context);
        init();
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        // The marquee only runs while the view is selected.
        setSelected(true);
    }

    /**
     * Replaces the tips and starts again from the first. With more than one tip the rotation runs.
     */
    public void setTipList(List<String> tipList) {
        removeCallbacks(nextTip);
        tips = new ArrayList<>(tipList);
        current = 0;
        setText(tips.isEmpty() ? "" : tips.get(0));
        if (tips.size() > 1) {
            postDelayed(nextTip, TIP_INTERVAL);
        }
    }
}
