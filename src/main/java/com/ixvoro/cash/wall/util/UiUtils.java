package com.ixvoro.cash.wall.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Map;

/**
 * Screen, URL and offer-opening helpers of the offer wall.
 */
public class UiUtils {

    /**
     * @return {width, height} in pixels
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Opens the offer's resolved address: a market or Play address in the Play Store app when it
     * is there, an .apk address in the browser. Without a resolved address the click URL opens.
     */
    public static void openOffer(Context context, OfferInfo offerInfo) {
        if (context == null || offerInfo == null) {
            return;
        }
        String url = offerInfo.getFinalUrl();
        if (TextUtils.isEmpty(url)) {
            url = offerInfo.getClick_url();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // A Play web address becomes its market:// form, so the store app takes it.
        if (uri.getHost() != null && uri.getHost().contains("play.google.com") && uri.getQuery() != null) {
            uri = Uri.parse("market://details?" + uri.getQuery());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if ("market".equals(uri.getScheme())) {
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent.setPackage(null);
            }
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends name=value (when name is not empty) and every entry of params to url as query
     * parameters. An empty name and null params give url unchanged.
     */
    public static StringBuilder buildUrl(String url, String name, String value, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        if (!TextUtils.isEmpty(name)) {
            appendParam(sb, name, value);
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                appendParam(sb, e.getKey(), e.getValue());
            }
        }
        return sb;
    }

    private static void appendParam(StringBuilder sb, String name, String value) {
        sb.append(sb.indexOf("?") < 0 ? '?' : '&');
        sb.append(Uri.encode(name)).append('=').append(Uri.encode(value == null ? "" : value));
    }
}
