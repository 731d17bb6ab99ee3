package com.jalnotia.core;

/**
 * Ad-source configuration of a placement, as the server's "adconfig" call answers it.
 */
public class AdConfig {

    /**
     * One entry of a placement's priority list: which SDK ("bat_sdk" or "fb_sdk") and the
     * placement id to load it with.
     */
    public static class AdSource {
        private String sdkName;
        private String placementId;

        public AdSource(String sdkName, String placementId) {
            this.sdkName = sdkName;
            this.placementId = placementId;
        }

        public String getSdkName() {
            return sdkName;
        }

        public String getPlacementId() {
            return placementId;
        }
    }
}
