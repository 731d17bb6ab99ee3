// Stand-in for the Batmobi SDK's BatNativeAd: the ads of one load.
package com.batmobi;

import java.util.List;

public class BatNativeAd {
    private final List<Ad> ads;

    BatNativeAd(List<Ad> ads) {
        this.ads = ads;
    }

    public List<Ad> getAds() {
        return ads;
    }
}
