// Stand-in for Unity Ads (com.unity3d.ads.UnityAds): the ad service is not rebuilt. initialize with a non-empty
// game id initialises the SDK and adds the listener (an empty id fails); load of a non-empty placement serves an
// ad for it: onUnityAdsReady arrives later on the main looper, for every listener. A show of a ready placement
// starts it and finishes it completed. The stand-in has no default placement, so isReady() is false.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> ready = new HashSet<>();
    private static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();
    private static boolean initialized;

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED,
        SHOW_ERROR
    }

    /**
     * testMode is ignored here; Unity Ads serves test ads when it is true.
     */
    public static void initialize(Activity activity, final String gameId, final IUnityAdsListener unityAdsListener, boolean testMode) {
        listeners.add(unityAdsListener);
        if (gameId != null && !gameId.isEmpty()) {
            initialized = true;
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                unityAdsListener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "empty game id");
            }
        });
    }

    public static void load(final String placementId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
                    if (placementId == null || placementId.isEmpty()) {
                        listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "empty placement id");
                    } else {
                        ready.add(placementId);
                        listener.onUnityAdsReady(placementId);
                    }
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
                for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
                    if (!shown) {
                        listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
                    } else {
                        listener.onUnityAdsStart(placementId);
                        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                    }
                }
            }
        });
    }
}
