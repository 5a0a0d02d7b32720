// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinAdLoadListener): the ad service is not rebuilt.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);
    void failedToReceiveAd(int errorCode);
}
