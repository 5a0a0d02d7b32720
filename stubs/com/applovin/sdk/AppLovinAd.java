// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinAd): the ad service is not rebuilt. A served ad and
// the zone it was served for.
package com.applovin.sdk;

public class AppLovinAd {
    private final String zoneId;

    public AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
