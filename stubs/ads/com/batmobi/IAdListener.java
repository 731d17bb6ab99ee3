// Stand-in for the Batmobi SDK's IAdListener.
package com.batmobi;

public interface IAdListener {
    void onAdLoadFinish(Object obj);

    void onAdShowed();

    void onAdClosed();

    void onAdClicked();

    void onAdError(AdError error);
}
