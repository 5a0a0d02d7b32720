package com.elrania.adlibrary.utils;

import android.content.Context;
import android.util.SparseArray;

import com.elrania.adlibrary.ad.scheme.watchvideo.VideoInterstitialConfig;
import com.elrania.adlibrary.adConfig.AdConfigManager;

/**
 * Starts the ad config (cached config, then the server's) and hands the SDK keys it holds to
 * VideoInterstitialConfig.
 */
public class VideoInterstitialConfigManager {

    public static void initVideoInterstitialConfig(String country, String appType, Context context, boolean debug) {
        // This must run first, because the Unity game id is read from the config it sets up.
        AdConfigManager.Companion.getInstance().initAdConfig(context, country, appType, debug);
        String unityGameId = AdConfigManager.Companion.getInstance().getUnityAdsGameID();
        SparseArray<String> appIdMap = new SparseArray<String>();
        // Both keys get the same Unity game id.
        appIdMap.put(326, unityGameId);
        appIdMap.put(327, unityGameId);
        VideoInterstitialConfig.getInstance().setDefaultAppIdMap(appIdMap);
    }
}
