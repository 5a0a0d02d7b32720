// Stand-in for the AppLovin SDK (com.applovin.adview.AppLovinInterstitialAd): the ad service is not rebuilt.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    /**
     * Ignores sdk and context, which the SDK's dialog uses.
     */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }
}
