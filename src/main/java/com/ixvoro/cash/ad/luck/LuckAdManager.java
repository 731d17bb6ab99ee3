package com.ixvoro.cash.ad.luck;

import android.content.Context;
import android.content.Intent;

import com.ixvoro.cash.thread.ThreadManager;
import com.jalnotia.ads.NativeAdsManager;

/**
 * The gift icon's "try your luck" ad.
 */
public class LuckAdManager {

    /**
     * Loads one native ad for the luck placement; nothing puts it on screen, so no show is
     * reported. When the load has finished, with an ad or without, sends
     * "com.ixvoro.cash_ad_luck" so MainActivity restarts the gift animation.
     * The load runs on a pool thread because it first asks the server for the placement's ad
     * sources.
     */
    public static void launchTryLuck(Context context) {
        final Context appContext = context.getApplicationContext();
        final NativeAdsManager adsManager = new NativeAdsManager(appContext, AdPlacements.Slots.adSlotLuck, 1);
        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                appContext.sendBroadcast(new Intent("com.ixvoro.cash_ad_luck"));
            }

            @Override
            public void onAdError(String errorMsg) {
                appContext.sendBroadcast(new Intent("com.ixvoro.cash_ad_luck"));
            }
        });
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                adsManager.loadAds();
            }
        });
    }
}
