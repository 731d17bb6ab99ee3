/*
 * Loads a batch of native ads for one placement from one of two ad SDKs, keyed "bat_sdk" and
 * "fb_sdk", and hands them out one at a time as NativeAd objects. loadAds reads the placement's
 * ordered source list from AdConfigLoader. loadByPriority then either uses a source forced by
 * setAdSource or walks that list through priorityIndex. Each adapter reports back through
 * onSDKSuccess or onSDKFailed, and errorLog gathers the message from every failure for the final
 * error. After a success, loadedSdk decides which stored result nextNativeAd and getNativeAdCount
 * read. setAdSource and setCreatives are read during the load, so they must be set before loadAds.
 */
package com.jalnotia.ads;

import android.content.Context;

import com.jalnotia.core.AdConfig;
import com.jalnotia.core.AdConfigLoader;
import com.jalnotia.core.BatNativeAdWrapper;
import com.jalnotia.statistic.StatisticUploader;
import com.jalnotia.util.Logger;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdType;
import com.batmobi.BatNativeAd;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;
import com.facebook.ads.AdError;

import java.util.HashMap;
import java.util.List;

public class NativeAdsManager implements ThirdPartySDKListener {
    private Context context;
    private String placementId;
    private int adCount;
    private Listener listener;
    private String adSource;
    private String[] creatives;

    //get after load success
    private String loadedSdk = "unknown";
    /**
     * Result of a successful fb_sdk load, stored only through onSDKSuccess; read while loadedSdk
     * is "fb_sdk".
     */
    private com.facebook.ads.NativeAdsManager fbAds;
    /**
     * Result of a successful bat_sdk load; its ad list is copied into batAds the first time it is
     * read.
     */
    private BatNativeAd batNativeAd;
    private List<com.batmobi.Ad> batAds;


    /**
     * initSdks fills this once with two adapters; loadByPriority skips any configured source whose
     * sdk name has no entry here.
     */
    private HashMap<String, IThirdPartySDK> sdks = new HashMap<>(); //sdkName->sdk
    /**
     * Set by the first loadAds call; any later call throws.
     */
    private volatile boolean loadStarted;
    /**
     * Ordered sources from AdConfigLoader; when null, loadByPriority goes straight to bat.
     */
    private List<AdConfig.AdSource> priorities;
    /**
     * Index of the entry advanceSource takes next; it keeps growing past the end, and from then on
     * currentSource stays null.
     */
    private int priorityIndex;
    /**
     * Source being loaded; it is null on the bat path when the config has no bat entry, and after
     * the list runs out.
     */
    private AdConfig.AdSource currentSource;
    /**
     * Position of the last bat ad handed out; starting at -1 makes the first nextNativeAd call
     * return index 0.
     */
    private int adIndex = -1;

    /**
     * A null context is rejected here because both SDK loads pass it on; the adapters are
     * registered now so loadAds can look them up by name.
     */
    public NativeAdsManager(Context context, String placementId, int adCount) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        this.context = context;
        this.placementId = placementId;
        this.adCount = adCount;
        initSdks();
    }

    private void initSdks() {
        IThirdPartySDK bat = new BatSDK();
        IThirdPartySDK fb = new FbSDK();
        sdks.put(bat.sdkName(), bat);
        sdks.put(fb.sdkName(), fb);
    }

    /**
     * The config must be loaded before loadByPriority, since both the bat fallback and the
     * priority walk depend on priorities.
     */
    public void loadAds() {
        if (loadStarted) {
            throw new IllegalStateException("loadAd cannot be called more than once");
        }
        loadStarted = true;
        Logger.log("NativeAdsManager", "loadAds...");
        priorities = AdConfigLoader.load(context, placementId);
        loadByPriority();
    }

    /**
     * Three paths, checked in order: a forced "fb_sdk" loads the first fb entry of the config or
     * fails with "no fb config"; a forced "bat_sdk", or no config at all, loads bat; otherwise the
     * next config entry is tried. Example: with priorities [x_sdk, fb_sdk], the first call takes
     * x_sdk, finds no adapter, recurses and loads fb_sdk from index 1.
     */
    private void loadByPriority() {
        if ("fb_sdk".equals(adSource)) {
            Logger.log("NativeAdsManager", "specify load:fb");
            currentSource = findFbSource();
            if (currentSource != null) {
                // The fb request uses the placement id from the config entry, not the manager's
                // own placementId.
                sdks.get("fb_sdk").load(currentSource.getPlacementId());
            } else {
               notifyError("no fb config");
            }
        } else if ("bat_sdk".equals(adSource) || priorities == null) {
            Logger.log("NativeAdsManager", "specify load:bat or priorities config is null?" + (priorities == null));
            // currentSource may stay null here; onSDKSuccess still records "bat_sdk" as the loaded
            // SDK in that case.
            currentSource = findBatSource();
            // The argument has no effect, because BatSDK.load ignores it and loadBatAds uses the
            // field placementId.
            sdks.get("bat_sdk").load(placementId);
        } else {
            // Each call uses up one entry, so the recursion below ends at most after the list
            // length.
            advanceSource();
            if (currentSource != null) {
                IThirdPartySDK sdk = sdks.get(currentSource.getSdkName());
                if (sdk != null) {
                    Logger.log("NativeAdsManager", "load source: " + currentSource.getSdkName());
                    sdk.load(currentSource.getPlacementId());
                } else {
                    Logger.log("NativeAdsManager", "ad source: " + currentSource.getSdkName() + " not implement，next one");
                    loadByPriority();
                }
            }else {
                // Reached once every configured source has been tried or skipped.
                notifyError("no ads");
            }
        }
    }

    private void notifyAdsLoaded() {
        if (listener != null) {
            listener.onAdsLoaded();
        }
    }

    /**
     * Appends the message and then reports the whole log, so the listener sees all earlier SDK
     * failures followed by this one.
     */
    private void notifyError(String str) {
        if (listener != null) {
            errorLog.append(str);
            listener.onAdError(errorLog.toString());
        }
    }

    /**
     * Example: with two entries, the calls at index 0 and 1 return them, and the third sets
     * currentSource to null and leaves priorityIndex at 3.
     */
    private void advanceSource() {
        if (priorities == null || priorities.size() <= priorityIndex) {
            currentSource = null;
        } else {
            currentSource = priorities.get(priorityIndex);
        }
        priorityIndex++;
    }

    /**
     * Returns the first fb_sdk entry in list order, or null when there is no such entry or no
     * config.
     */
    private AdConfig.AdSource findFbSource() {
        if (priorities != null) {
            for (int i = 0; i < priorities.size(); i++) {
                AdConfig.AdSource adSource = priorities.get(i);
                if ("fb_sdk".equals(adSource.getSdkName())) {
                    return adSource;
                }
            }
        }
        return null;
    }

    /**
     * Used only to set currentSource on the bat path; a null result does not stop the bat load.
     */
    private AdConfig.AdSource findBatSource() {
        if (priorities != null) {
            for (int i = 0; i < priorities.size(); i++) {
                AdConfig.AdSource adSource = priorities.get(i);
                if ("bat_sdk".equals(adSource.getSdkName())) {
                    return adSource;
                }
            }
        }
        return null;
    }

    @Override
    public void onSDKSuccess(Object ad) {
        if (currentSource != null) {
            loadedSdk = currentSource.getSdkName();
        } else {
            loadedSdk = "bat_sdk";
        }
        if (ad instanceof com.facebook.ads.NativeAdsManager) {
            fbAds = (com.facebook.ads.NativeAdsManager) ad;
        } else if (ad instanceof BatNativeAd) {
            batNativeAd = (BatNativeAd) ad;
        }
        notifyAdsLoaded();
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onSDKFailed(String errorMsg) {
        Logger.log("NativeAdsManager", "onSDKFaied: " + errorMsg);
        // no config or a specified source failed ==> error; otherwise try the next configured source
        if (adSource == null && priorities != null) {
            // Moves on to the next entry through advanceSource; once the list is used up, the user
            // gets "no ads" after all the collected messages.
            loadByPriority();
        } else {
            // errorMsg is what the failed load added to errorLog, which notifyError passes on whole.
            notifyError("");
        }
    }

    /**
     * Only "fb_sdk" and "bat_sdk" force a source. Any other non-null value still takes the
     * priority path, but onSDKFailed then reports the first failure instead of trying the next
     * source.
     */
    public NativeAdsManager setAdSource(String adSource) {
        this.adSource = adSource;
        return this;
    }

    /**
     * For bat, each call moves adIndex forward and wraps the ad at that index, so with three bat
     * ads the fourth and later calls return null. For fb, it takes the fb manager's next ad and
     * uploads a statistic before wrapping it. Returns null when no load has succeeded.
     */
    public NativeAd nextNativeAd() {
        if ("bat_sdk".equals(loadedSdk)) {
            adIndex++;
            if (batAds == null) {
                // Fetched once and shared with getNativeAdCount.
                batAds = batNativeAd.getAds();
            }
            if (batAds != null && batAds.size() > adIndex) {
                com.batmobi.Ad ad = batAds.get(adIndex);
                return new NativeAd(placementId, new BatNativeAdWrapper(batNativeAd, ad));
            }
        } else if ("fb_sdk".equals(loadedSdk)) {
            com.facebook.ads.NativeAd nativeAd = fbAds.nextNativeAd();
            // The fb load callback sets fbPlacement and fbLoadTimeMs before it calls onSDKSuccess,
            // so both are filled here.
            StatisticUploader.upload(context, fbPlacement, nativeAd, fbLoadTimeMs);
            return new NativeAd(placementId, nativeAd);
        }
        return null;
    }

    /**
     * Requests adCount native ads with the set creatives for the manager's placementId. The
     * library's callback goes to onSDKSuccess or onSDKFailed, and a null result counts as a
     * failure.
     */
    private void loadBatAds() {
        BatAdBuild build = new BatAdBuild
                .Builder(context, placementId, BatAdType.NATIVE.getType(), new IAdListener() {
            @Override
            public void onAdLoadFinish(Object obj) {
                if (obj != null) {
                    onSDKSuccess(obj);
                } else {
                    onSDKFailed(errorLog.append("bat server return no ads").toString());
                }
            }

            @Override
            public void onAdShowed() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdError(com.batmobi.AdError error) {
                onSDKFailed(errorLog.append("bat errorMsg:")
                        .append(error.getErrorCode()).append("-")
                        .append(error.getMsg()).toString());
            }
        }).setAdsNum(adCount)
                .setCreatives(creatives).build();
        BatmobiLib.load(build);
    }

    /**
     * accumulated error messages, and fb load info for statistic data
     */
    StringBuilder errorLog = new StringBuilder();
    /**
     * Set only when an fb load succeeds; nextNativeAd passes it to the statistic upload.
     */
    String fbPlacement;
    /**
     * Milliseconds from the start of loadFbAds to its onAdsLoaded callback.
     */
    long fbLoadTimeMs;

    /**
     * Creates a new fb manager for the given config placement id. The local instance reaches the
     * fbAds field only through onSDKSuccess, so a failed load leaves the field as it was.
     */
    private void loadFbAds(final String fbPlacementId) {
        final long startTimeMs = System.currentTimeMillis();
        final com.facebook.ads.NativeAdsManager fbAds = new com.facebook.ads.NativeAdsManager(context, fbPlacementId, adCount);
        fbAds.setListener(new com.facebook.ads.NativeAdsManager.Listener() {

            @Override
            public void onAdsLoaded() {
                fbPlacement = fbPlacementId;
                // Example: if the callback arrives 1.2 s after startTimeMs, this stores 1200.
                fbLoadTimeMs = System.currentTimeMillis() - startTimeMs;
                onSDKSuccess(fbAds);
            }

            @Override
            public void onAdError(AdError error) {
                onSDKFailed(errorLog.append("fb errorMsg:")
                        .append(error.getErrorCode()).append("-")
                        .append(error.getErrorMessage()).toString());
            }
        });
        fbAds.loadAds();
    }

    /**
     * For bat, this is the size of the whole fetched list, whatever nextNativeAd has already
     * returned. For fb, it is the fb manager's unique ad count. Before any success it is 0.
     */
    public int getNativeAdCount() {
        if ("bat_sdk".equals(loadedSdk)) {
            if (batAds == null) {
                batAds = batNativeAd.getAds();
            }
            if (batAds != null) {
                return batAds.size();
            }
        } else if ("fb_sdk".equals(loadedSdk)) {
            return fbAds.getUniqueNativeAdCount();
        }
        return 0;
    }

    /**
     * Used only by the bat request; the fb path never reads them.
     */
    public NativeAdsManager setCreatives(String... creatives) {
        this.creatives = creatives;
        return this;
    }

    public NativeAdsManager setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Bat adapter; it ignores the placement argument and loadBatAds uses the field placementId.
     */
    private class BatSDK implements IThirdPartySDK {
        @Override
        public String sdkName() {
            return "bat_sdk";
        }

        @Override
        public void load(String placementId) {
            loadBatAds();
        }
    }

    /**
     * Fb adapter; it passes the config placement id through to loadFbAds.
     */
    private class FbSDK implements IThirdPartySDK {
        @Override
        public String sdkName() {
            return "fb_sdk";
        }

        @Override
        public void load(String placementId) {
            loadFbAds(placementId);
        }

    }

    /**
     * onAdError receives the error log gathered so far, not just the latest failure.
     */
    public interface Listener {

        void onAdsLoaded();

        void onAdError(String errorMsg);
    }
}
