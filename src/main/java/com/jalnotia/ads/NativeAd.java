package com.jalnotia.ads;

import com.jalnotia.core.BatNativeAdWrapper;

/**
 * A native ad handed out by NativeAdsManager, from either bat or fb.
 */
public class NativeAd {
    private String placementId;
    private BatNativeAdWrapper batAd;
    private com.facebook.ads.NativeAd fbAd;

    public NativeAd(String placementId, BatNativeAdWrapper batAd) {
        this.placementId = placementId;
        this.batAd = batAd;
    }

    public NativeAd(String placementId, com.facebook.ads.NativeAd fbAd) {
        this.placementId = placementId;
        this.fbAd = fbAd;
    }
}
