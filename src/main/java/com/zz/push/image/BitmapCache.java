package com.zz.push.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory cache of downloaded notification icons, keyed by URL.
 */
public class BitmapCache {
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static Bitmap getBitmap(Context context, String url) {
        return cache.get(url);
    }

    /**
     * A null bitmap (a failed decode) is not stored.
     */
    public static void saveBitmap(Context context, String url, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
