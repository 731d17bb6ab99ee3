/*
 * TextView that draws its content rotated by a fixed number of degrees read from layout
 * attributes.
 */
package com.ixvoro.cash.task.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.earn.giftbox.R;

/***
 * 旋转TextView
 */
public class RotateTextView extends AppCompatTextView {

    private int angle;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
        // Reads the first attribute of the RotateTextView styleable, defaulting to 0; the
        // one-argument constructor leaves angle at 0.
        angle = array.getInteger(0, 0);
        array.recycle();
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
        angle = array.getInteger(0, 0);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating the canvas about the view's centre before the normal text drawing turns only
        // the output; measurement, layout and touch bounds stay unrotated.
        canvas.rotate(angle, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        super.onDraw(canvas);
    }
}
