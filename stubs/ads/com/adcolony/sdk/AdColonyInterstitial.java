// Stand-in for the AdColony SDK's AdColonyInterstitial: a filled ad that opens when shown.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private boolean canceled;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false for a canceled ad; otherwise onOpened follows on the main looper.
     */
    public boolean show() {
        if (canceled) {
            return false;
        }
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    listener.onOpened(AdColonyInterstitial.this);
                }
            }
        });
        return true;
    }

    public boolean cancel() {
        canceled = true;
        return true;
    }
}
