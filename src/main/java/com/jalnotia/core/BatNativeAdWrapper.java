package com.jalnotia.core;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;

/**
 * One bat ad together with the BatNativeAd it was loaded in.
 */
public class BatNativeAdWrapper {
    private BatNativeAd batNativeAd;
    private Ad ad;

    public BatNativeAdWrapper(BatNativeAd batNativeAd, Ad ad) {
        this.batNativeAd = batNativeAd;
        this.ad = ad;
    }
}
