// Stand-in for the Batmobi SDK's BatmobiLib: loads native ads and answers on the main looper.
package com.batmobi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BatmobiLib {
    /**
     * Tests set false to make loads come back with no ads.
     */
    public static boolean fill = true;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A filled load hands a BatNativeAd holding adsNum ads to onAdLoadFinish; an unfilled one
     * reports onAdError.
     */
    public static void load(final BatAdBuild build) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    List<Ad> ads = new ArrayList<>();
                    for (int i = 0; i < build.adsNum; i++) {
                        ads.add(new Ad(build.placementId));
                    }
                    build.listener.onAdLoadFinish(new BatNativeAd(ads));
                } else {
                    build.listener.onAdError(new AdError(AdError.NO_FILL, "no fill"));
                }
            }
        });
    }
}
