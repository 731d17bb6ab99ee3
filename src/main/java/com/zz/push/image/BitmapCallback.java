/*
 * Receives the non-null Bitmap that BitmapLoadTask loads, typed as Object.
 */
package com.zz.push.image;

public interface BitmapCallback {
    abstract void onBitmapLoaded(Object o);
}
