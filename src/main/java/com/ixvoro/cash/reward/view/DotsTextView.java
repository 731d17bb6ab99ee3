package com.ixvoro.cash.reward.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * Loading indicator: three dots after the view's own text that jump one after another while
 * playing. Each jump follows the half-sine of SinTypeEvaluator, so a dot rises and falls in the
 * first half of the period and rests in the second. show() and hide() change the visibility;
 * the indicator counts as hidden until show() is called, whatever the layout's visibility.
 */
public class DotsTextView extends TextView {

    private static final int DOT_COUNT = 3;
    private static final int PERIOD = 1200;

    private JumpingSpan[] dots = new JumpingSpan[DOT_COUNT];
    private ValueAnimator[] animators = new ValueAnimator[DOT_COUNT];
    private boolean playing;
    private boolean hide = true;

    public DotsTextView(Context context) {
        super(context);
        init();
    }

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        SpannableStringBuilder text = new SpannableStringBuilder(getText());
        for (int i = 0; i < DOT_COUNT; i++) {
            dots[i] = new JumpingSpan();
            int start = text.length();
            text.append('.');
            text.setSpan(dots[i], start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text, BufferType.SPANNABLE);
    }

    public void start() {
        // A dot jumps a quarter of the text size; each starts a sixth of a period after the last.
        float jumpHeight = getTextSize() / 4;
        for (int i = 0; i < DOT_COUNT; i++) {
            final JumpingSpan dot = dots[i];
            ValueAnimator animator = ValueAnimator.ofObject(new SinTypeEvaluator(), 0f, -jumpHeight);
            animator.setDuration(PERIOD);
            animator.setStartDelay(PERIOD / 6 * i);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dot.translationY = ((Number) animation.getAnimatedValue()).floatValue();
                    invalidate();
                }
            });
            if (animators[i] != null) {
                animators[i].cancel();
            }
            animators[i] = animator;
            animator.start();
        }
        playing = true;
    }

    public void stop() {
        for (int i = 0; i < DOT_COUNT; i++) {
            if (animators[i] != null) {
                animators[i].cancel();
                animators[i] = null;
            }
            dots[i].translationY = 0;
        }
        playing = false;
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void show() {
        hide = false;
        setVisibility(VISIBLE);
    }

    public void hide() {
        hide = true;
        setVisibility(GONE);
    }

    public boolean isHide() {
        return hide;
    }

    /**
     * Moves its character up by translationY pixels (negative is up) through the baseline shift.
     */
    private static class JumpingSpan extends MetricAffectingSpan {
        float translationY;

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += (int) translationY;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += (int) translationY;
        }
    }
}
