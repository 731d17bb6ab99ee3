/*
 * Draws a spinning arc: a 270-degree stroked arc whose start angle comes from a ValueAnimator that
 * runs from 0 to 360 degrees over 1000 ms, linearly and with no end, so the arc turns once a
 * second. Each animator update stores the new angle and invalidates the view, and onDraw reads
 * that angle. The animator is built once in the constructor and reused: show() starts it, and
 * hide() and detaching from the window cancel it.
 */
package com.ixvoro.cash.wall.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Small spinner: a rotating arc. show() starts it and hide() stops it.
 */
public class LoadingView extends View {

    private Paint arcPaint;
    private RectF arcRect = new RectF();
    private ValueAnimator rotateAnimator;
    /**
     * Start angle of the arc in degrees, from 0 to 360. The update listener writes it and onDraw
     * reads it.
     */
    private float angle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3dp in pixels, so a density of 2.0 gives 6px. onDraw insets the arc by
        // half of this width.
        arcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        arcPaint.setColor(Color.parseColor("#ff9a33"));

        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void show() {
        // The guard keeps repeated show() calls from restarting the rotation at 0 degrees.
        if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    public void hide() {
        // Only stops the rotation. The view's visibility is not changed, so the arc stays drawn at
        // its last angle.
        rotateAnimator.cancel();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40dp square unless the parent fixes the size.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        // At density 3 the wanted size is 120px. An exact spec of 90px gives 90, and an at-most
        // spec of 100px gives 100.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the endless animator from invalidating a view that is no longer
        // attached.
        rotateAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = arcPaint.getStrokeWidth() / 2;
        float side = Math.min(getWidth(), getHeight());
        // The arc sits in the largest centred square, inset by half the stroke so the stroke is
        // not clipped. For a 200x120 view with a 6px stroke, side is 120, left is 43 and top is 3,
        // giving a rect from (43,3) to (157,117).
        float left = (getWidth() - side) / 2 + half;
        float top = (getHeight() - side) / 2 + half;
        arcRect.set(left, top, left + side - 2 * half, top + side - 2 * half);
        // The 270-degree sweep leaves a 90-degree gap. Passing false for useCenter draws only the
        // curve, with no lines to the centre.
        canvas.drawArc(arcRect, angle, 270f, false, arcPaint);
    }
}
