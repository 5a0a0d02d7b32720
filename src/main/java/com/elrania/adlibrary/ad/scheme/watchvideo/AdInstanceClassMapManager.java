/*
 * Holds a fixed table from integer ad provider type codes to the ad instance service classes that
 * implement them, filled once by the static initializer when the class loads. Callers look a code
 * up to get the class to instantiate, or check support first. InterstitialStrategyManager passes
 * the looked-up class into each configuration it builds.
 */
package com.elrania.adlibrary.ad.scheme.watchvideo;

import android.util.SparseArray;

import com.elrania.adlibrary.ad.adinstance.admob.AdmobInterstitialServiceImpl;
import com.elrania.adlibrary.ad.adinstance.admob.AdmobVideoServiceImpl;
import com.elrania.adlibrary.ad.adinstance.applovin.AppLovinInterstitialServiceImpl;
import com.elrania.adlibrary.ad.adinstance.applovin.AppLovinVideoServiceImpl;
import com.elrania.adlibrary.ad.adinstance.fb.FbInterstitialServiceImpl;
import com.elrania.adlibrary.ad.adinstance.fb.FbVideoServiceImpl;
import com.elrania.adlibrary.ad.adinstance.ironSource.IronSourceInterstitialServiceImpl;
import com.elrania.adlibrary.ad.adinstance.ironSource.IronSourceVideoServiceImpl;
import com.elrania.adlibrary.ad.adinstance.mopub.MopubInterstitialServiceImpl;
import com.elrania.adlibrary.ad.adinstance.mopub.MopubVideoServiceImpl;
import com.elrania.adlibrary.ad.adinstance.unityAds.UnityAdsInterstitialServiceImpl;
import com.elrania.adlibrary.ad.adinstance.unityAds.UnityAdsVideoServiceImpl;

import me.elrania.baseadlibrary.ad.abstracts.AbstractAdInstanceService;

public class AdInstanceClassMapManager {

    /**
     * Keys are provider type codes, each mapped to one class; nothing outside the static block
     * writes to it, so every lookup reads the same table.
     */
    private static SparseArray<Class<? extends AbstractAdInstanceService>> sAdClassMap = new SparseArray<>();

    static {
        //激励视频广告（插屏）
        sAdClassMap.put(28, AdmobInterstitialServiceImpl.class);
        sAdClassMap.put(36, AppLovinVideoServiceImpl.class);
        sAdClassMap.put(1236, FbInterstitialServiceImpl.class);
        sAdClassMap.put(1237, FbVideoServiceImpl.class);
        sAdClassMap.put(118, AdmobVideoServiceImpl.class);
        sAdClassMap.put(111, MopubInterstitialServiceImpl.class);
        sAdClassMap.put(110, MopubVideoServiceImpl.class);
        sAdClassMap.put(1239, AppLovinInterstitialServiceImpl.class);
        sAdClassMap.put(326, UnityAdsInterstitialServiceImpl.class);
        sAdClassMap.put(327, UnityAdsVideoServiceImpl.class);
        sAdClassMap.put(6, IronSourceVideoServiceImpl.class);
        sAdClassMap.put(1256, IronSourceInterstitialServiceImpl.class);

    }

    /**
     * Returns null for a code with no entry, for example 130, and the result is a raw Class.
     */
    public static Class getAdInstanceClassWithAdproviderType(int adProviderSchemeType) {
        return sAdClassMap.get(adProviderSchemeType);
    }

    /**
     * True only for the twelve registered codes: 36 gives true, 34 gives false.
     */
    public static boolean isSupportAdProviderType(int adProviderSchemeType) {
        return sAdClassMap.get(adProviderSchemeType) != null;
    }
}
