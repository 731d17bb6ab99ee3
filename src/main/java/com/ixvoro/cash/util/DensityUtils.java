package com.ixvoro.cash.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * dp/sp to px conversions (rounded to the nearest px) and screen and view sizes.
 */
public class DensityUtils {
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    public static int dp2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context ctx, float dp) { return dp2px(ctx, dp); }

    public static int dip2px(Context ctx, float dp) { return dp2px(ctx, dp); }

    public static int sp2px(Context ctx, float sp) {
        return (int) (sp * ctx.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int spToPx(Context ctx, float sp) { return sp2px(ctx, sp); }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    /** Measured width of a view with no size limit (the view need not be attached). */
    public static int measureWidth(View view) {
        measure(view);
        return view.getMeasuredWidth();
    }

    public static int measureHeight(View view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    private static void measure(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
