// Stand-in for the ironSource SDK (com.ironsource.mediationsdk.model.Placement): the ad service is not rebuilt.
// The placement an ad was shown for.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
