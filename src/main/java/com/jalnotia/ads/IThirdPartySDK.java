package com.jalnotia.ads;

/**
 * One ad source NativeAdsManager can load from, registered under sdkName().
 */
public interface IThirdPartySDK {
    String sdkName();

    void load(String placementId);
}
