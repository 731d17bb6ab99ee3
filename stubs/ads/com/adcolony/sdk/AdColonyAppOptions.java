// Stand-in for the AdColony SDK's AdColonyAppOptions.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    private String userId;

    public AdColonyAppOptions setUserID(String userId) {
        this.userId = userId;
        return this;
    }
}
