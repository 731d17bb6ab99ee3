// Stand-in for Facebook Audience Network's NativeAdsManager: loads native ads and answers on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    /**
     * Tests set false to make loads fail with no fill.
     */
    public static boolean fill = true;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final String placementId;
    private final int count;
    private Listener listener;
    private final List<NativeAd> ads = new ArrayList<>();
    private int nextIndex;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    // A filled load here always adds exactly count ads on each call, with no
                    // network request, while the SDK treats count as an upper limit and may load
                    // fewer.
                    for (int i = 0; i < count; i++) {
                        ads.add(new NativeAd(placementId));
                    }
                    if (listener != null) {
                        listener.onAdsLoaded();
                    }
                } else if (listener != null) {
                    listener.onAdError(new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    /**
     * Cycles through the loaded ads; null before a load.
     */
    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        NativeAd ad = ads.get(nextIndex % ads.size());
        nextIndex++;
        return ad;
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
