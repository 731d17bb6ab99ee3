package com.ixvoro.cash.ad.luck;

import android.content.Context;
import android.content.Intent;

import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.thread.ThreadManager;
import com.jalnotia.ads.NativeAdsManager;

/**
 * The gift icon's "try your luck" ad.
 */
public class LuckAdManager {

    /**
     * Loads one native ad for the luck placement and takes it, reporting the luck ad's show when
     * there is one; when the load has finished, with an ad or without, sends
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
                if (adsManager.nextNativeAd() != null) {
                    StatisticsReporter.reportAdShow(appContext, AdPlacements.Slots.adSlotLuck, "luck_ad");
                }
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
