// Stand-in for the ironSource SDK (com.ironsource.mediationsdk.IronSource): the ad service is not rebuilt. A
// load serves an ad for a non-empty instance id and fails for an empty one; a show plays the ad to its end and
// closes it. Callbacks arrive later on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    /** Error code of a load for an empty instance id. */
    public static final int ERROR_CODE_NO_INSTANCE_ID = 508;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    public enum AD_UNIT {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    /**
     * Does nothing in this stub and ignores the app key and ad unit, whereas the ironSource SDK
     * starts its initialisation for them; the loads below work without it.
     */
    public static void init(Activity activity, String appKey, AD_UNIT adUnit) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (instanceId == null || instanceId.isEmpty()) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(ERROR_CODE_NO_INSTANCE_ID, "empty instance id"));
                } else {
                    interstitialReady = true;
                    interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static void showInterstitial() {
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAvailable = instanceId != null && !instanceId.isEmpty();
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(rewardedVideoAvailable);
            }
        });
    }

    public static void showRewardedVideo(final String placementName) {
        if (!rewardedVideoAvailable) {
            return;
        }
        rewardedVideoAvailable = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoListener.onRewardedVideoAdOpened();
                rewardedVideoListener.onRewardedVideoAdStarted();
                rewardedVideoListener.onRewardedVideoAdEnded();
                rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
                rewardedVideoListener.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * Empty in this stub, whereas the ironSource SDK expects this call from the activity's
     * onResume to follow its lifecycle.
     */
    public static void onResume(Activity activity) {
    }

    /**
     * Empty too, unlike the SDK, which is told here that the activity paused.
     */
    public static void onPause(Activity activity) {
    }
}
