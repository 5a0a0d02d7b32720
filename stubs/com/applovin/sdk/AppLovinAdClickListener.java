// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinAdClickListener): the ad service is not rebuilt.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
