// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener): the ad service is not rebuilt.
// The callbacks an interstitial reports; each does nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
