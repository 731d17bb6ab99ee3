/*
 * Animates a number counting from a start value to an end value in the text, using a
 * ValueAnimator. setRange switches to integer mode, which shows whole numbers and honours the
 * start delay; otherwise float mode formats each value with two decimals. start ignores calls
 * while a run is active. The update listener clears that state and calls the end listener once the
 * animated fraction reaches 1. Setters return this, so calls can be chained before start.
 */
package com.ixvoro.cash.main.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.text.DecimalFormat;

/**
 * Function: 过度滚动textview
 */
public class RiseNumberTextView extends AppCompatTextView {

    static final int[] digitThresholds = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};
    /**
     * 1 while an animation is running, 0 otherwise; only start sets it to 1.
     */
    private int runState = 0;
    private long duration = 1500; //默认时间1.5s
    private float startValue;
    private float endValue;
    /**
     * 1 selects the integer animation and any other value the float one; it defaults to 2, so only
     * setRange selects integer mode.
     */
    private int animationMode = 2;
    private DecimalFormat decimalFormat;
    private int delay;
    private OnEndListener endListener = null;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RiseNumberTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public boolean isRunning() {
        return runState == 1;
    }

    private void startFloatAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(this.startValue, this.endValue);
        valueAnimator.setDuration(duration);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator value) {
                // The animated value is a Float; parsing its string back gives the float that
                // "##0.00" formats, so 3.5 shows as "3.50" and 0.25 as "0.25".
                setText(decimalFormat.format(Float.parseFloat(value.getAnimatedValue().toString())));
                if (value.getAnimatedFraction() >= 1.0F) {
                    runState = 0;
                    if (endListener != null) {
                        endListener.onEnd();
                    }
                }

            }
        });
        valueAnimator.start();
    }

    private void startIntAnimation() {

        // setRange(10, 250) with the default 1500 ms shows "10" rising to "250" as plain integer
        // strings, starting after delay milliseconds.
        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) this.startValue, (int) this.endValue);
        valueAnimator.setDuration(duration);
        valueAnimator.setStartDelay(delay);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator value) {
                setText(value.getAnimatedValue().toString());
                if (value.getAnimatedFraction() >= 1.0F) {
                    runState = 0;
                    if (endListener != null) {
                        endListener.onEnd();
                    }
                }

            }
        });
        valueAnimator.start();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // The formatter exists only after inflation from a layout, so float mode needs a view
        // created that way.
        this.decimalFormat = new DecimalFormat("##0.00");
    }

    public void start() {
        if (!this.isRunning()) {
            this.runState = 1;
            if (animationMode == 1) {
                this.startIntAnimation();
            } else {
                this.startFloatAnimation();
            }
        }
    }

    public RiseNumberTextView setRange(int from, int to) {
        this.endValue = to;
        this.startValue = from;
        this.animationMode = 1;
        return this;
    }

    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public RiseNumberTextView setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public void setOnEnd(OnEndListener listener) {
        endListener = listener;
    }

    public interface OnEndListener {
        void onEnd();
    }

}
