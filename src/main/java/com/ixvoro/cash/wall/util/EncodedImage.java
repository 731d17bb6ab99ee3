package com.ixvoro.cash.wall.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Images of the offer redirect screen; each constant gives a plain coloured shape.
 */
public enum EncodedImage {
    GOOGLE_PLAY_ICON(0xFF34A853, 40, 40),
    GOOGLE_PLAY_CHARACTER(0xFF4285F4, 60, 20),
    GOOGLE_PLAY_ICON_MASK(0xFFFFFFFF, 40, 40),
    REDIRECT_LOADING_IMG(0xFFFB8C00, 100, 30);

    private final int color;
    private final int width;
    private final int height;

    EncodedImage(int color, int width, int height) {
        this.color = color;
        this.width = width;
        this.height = height;
    }

    /**
     * A new drawable on every call, with an intrinsic size so callers can scale from it.
     */
    public Drawable decodeImage() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setSize(width, height);
        return drawable;
    }
}
