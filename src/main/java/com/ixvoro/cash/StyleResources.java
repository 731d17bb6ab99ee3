package com.ixvoro.cash;

import com.earn.giftbox.R;

/**
 * Styleable arrays read by custom views.
 */
public class StyleResources {

    public static class StyleableResources {
        /** Index 0: the rotation angle in degrees (attr rotateDegree). */
        public static final int[] RotateTextView = R.styleable.RotateTextView;
    }
}
