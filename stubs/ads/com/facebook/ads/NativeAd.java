// Stand-in for Facebook Audience Network's NativeAd: one native ad of a placement.
package com.facebook.ads;

public class NativeAd {
    private final String placementId;

    NativeAd(String placementId) {
        this.placementId = placementId;
    }
}
