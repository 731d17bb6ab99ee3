// Stand-in for the Batmobi SDK's Ad: one native ad of a placement.
package com.batmobi;

public class Ad {
    private final String placementId;

    Ad(String placementId) {
        this.placementId = placementId;
    }
}
