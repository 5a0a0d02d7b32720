// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinAdVideoPlaybackListener): the ad service is not rebuilt.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);
    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
