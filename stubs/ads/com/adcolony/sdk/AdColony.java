// Stand-in for the AdColony SDK's AdColony class (interstitial requests), answering on the main looper.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    /**
     * Tests set false to make requests go unfilled.
     */
    public static boolean fill = true;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onRequestFilled(new AdColonyInterstitial(listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
        return true;
    }

    static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
