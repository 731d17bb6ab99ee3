// Stand-in for the AdColony SDK's AdColonyInterstitialListener.
package com.adcolony.sdk;

/**
 * This stub has only these four callbacks, while the SDK's listener also has onClosed and
 * onClicked, among others.
 */
public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onExpiring(AdColonyInterstitial ad) {
    }
}
