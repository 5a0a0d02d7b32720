// Stand-in for Unity Ads (com.unity3d.ads.UnityAds): the ad service is not rebuilt. initialize with a non-empty
// id initialises the SDK and serves an ad for that id (the stand-in does not tell game ids from placements):
// onUnityAdsReady for it arrives later on the main looper; an empty id fails. A show of a ready placement
// starts it and finishes it completed. The stand-in has no default placement, so isReady() is false.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED,
        SHOW_ERROR
    }

    public static void initialize(Activity activity, final String id, IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        if (id != null && !id.isEmpty()) {
            initialized = true;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (id == null || id.isEmpty()) {
                    listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "empty game id");
                } else {
                    ready.add(id);
                    listener.onUnityAdsReady(id);
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return false;
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        final boolean shown = ready.contains(placementId);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!shown) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
                    return;
                }
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
