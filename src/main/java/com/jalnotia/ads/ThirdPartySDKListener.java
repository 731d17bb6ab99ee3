package com.jalnotia.ads;

/**
 * Results of one third-party SDK load, reported back to NativeAdsManager.
 */
public interface ThirdPartySDKListener {
    void onSDKSuccess(Object ad);

    void onAdImpression();

    void onAdClicked();

    void onSDKFailed(String errorMsg);
}
