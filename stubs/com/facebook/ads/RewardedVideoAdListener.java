// Stand-in for Facebook Audience Network (com.facebook.ads.RewardedVideoAdListener): the ad service is not
// rebuilt.
package com.facebook.ads;

public interface RewardedVideoAdListener {
    void onLoggingImpression(Ad ad);

    void onRewardedVideoClosed();

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onRewardedVideoCompleted();
}
