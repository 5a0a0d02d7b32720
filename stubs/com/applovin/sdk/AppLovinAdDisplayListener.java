// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinAdDisplayListener): the ad service is not rebuilt.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);
    void adHidden(AppLovinAd ad);
}
