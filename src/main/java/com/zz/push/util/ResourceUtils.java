package com.zz.push.util;

import android.content.Context;

/**
 * Looks up the app's resources by name, as the SDK has no R class of its own.
 */
public class ResourceUtils {

    /**
     * Returns 0 when the app has no drawable of that name.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
