/*
 * Singleton facade between callers and ADInstanceProxyManagerService. initWatchVideoADManager must
 * run first: it stores the Activity, creates the proxy service, builds a fixed list of three ad
 * configurations and initializes the service with that list and the two callback listeners. Every
 * load, play and destroy method then forwards straight to the service. Calling any of them before
 * init fails with a NullPointerException, because the service field is still null. isInited
 * reports whether an Activity has been stored.
 */
package com.elrania.adlibrary.ad.scheme.watchvideo;

import android.app.Activity;

import com.elrania.adlibrary.ad.adinstance.mopub.MopubInterstitialServiceImpl;
import com.elrania.adlibrary.ad.adinstance.mopub.MopubVideoServiceImpl;

import java.util.ArrayList;
import java.util.List;

import me.elrania.baseadlibrary.ad.abstracts.AbstractAdLoadCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.AbstractAdPlayCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdInstanceService;
import me.elrania.baseadlibrary.ad.data.EnumAdType;
import me.elrania.baseadlibrary.ad.scheme.ADInstanceProxyManagerService;
import me.elrania.baseadlibrary.config.abstracts.AdInstanceConfigManagerCallBack;
import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;

/**
 * 负责和实际的广告请求层交流，隔离上层和下层负责广告的管理
 */

public class WatchVideoADInstanceManager {

    private static final String TAG = "WatchVideoADInstanceManager";

    /**
     * Replaced during init by the list that initAdConfigurations builds; until then it is empty.
     */
    List<AdInstanceConfiguration> adInstanceConfigurationList = new ArrayList<>();
    ADInstanceProxyManagerService adInstanceProxyIManagerService;
    /**
     * Read by initAdConfigurations, which attaches it to the provider 6 and provider 7
     * configurations.
     */
    private Activity mActivity;

    /**
     * Instantiates the watch video ad instance manager.
     */
    private WatchVideoADInstanceManager() {

    }

    /**
     * True once init has stored a non-null Activity.
     */
    protected boolean isInited() {
        return mActivity != null;
    }

    /**
     * Gets ad instance configuration list.
     *
     * @return the ad instance configuration list
     */
    public List<AdInstanceConfiguration> getAdInstanceConfigurationList() {
        // Returns the stored list itself, so callers share this list and can modify it.
        return this.adInstanceConfigurationList;
    }

    /**
     * 获取类的实例
     *
     * @return the watch video ad instance manager
     */
    public static WatchVideoADInstanceManager newInstance() {
        // Despite the name, every call returns the same instance, created by the holder.
        return WatchVideoADInstanceManager.WatchVideoADInstanceManagerHolder.INSTANCE;
    }

    public void initWatchVideoADManager(Activity activity,AbstractAdLoadCallbackListener adLoadCallbackListener,
                                        AbstractAdPlayCallbackListener adPlayCallbackListener) {
        // Must be assigned before initAdConfigurations runs, because that method copies mActivity
        // into two configurations. A null Activity fails at the getApplicationContext call on the
        // next line.
        mActivity = activity;
        this.adInstanceProxyIManagerService = new ADInstanceProxyManagerService(mActivity.getApplicationContext(), "哈哈哈哈");
        //初始化配置数据
        this.adInstanceConfigurationList = initAdConfigurations();
        this.adInstanceProxyIManagerService.initialize(mActivity.getApplicationContext(), this.adInstanceConfigurationList,
                adLoadCallbackListener, adPlayCallbackListener);
    }

    /**
     * Load all ads.
     */
    public void loadAllAds() {
        this.adInstanceProxyIManagerService.loadAllAds();
    }

    /**
     * Load all ads.
     *
     * @param adType the ad type
     */
    public void loadAllAds(int adType) {
        // Like the other overloads here, this only forwards to the proxy service, which decides
        // which ads get loaded.
        this.adInstanceProxyIManagerService.loadAllAds(adType);
    }

    /**
     * Load all ads.
     *
     * @param needCheckAdTypeList the need check ad type list
     * @param adType              the ad type
     */
    public void loadAllAds(int adType, List<Integer> needCheckAdTypeList) {
        this.adInstanceProxyIManagerService.loadAllAds(adType, needCheckAdTypeList);
    }

    /**
     * 同时加载所有的广告同步！！！
     */
    public void loadAllWithTheSameTime() {
        this.adInstanceProxyIManagerService.loadAllWithTheSameTime();
    }

    /**
     * Load one ad.
     */
    public void loadOneAd(AdInstanceService adInstanceService) {
        this.adInstanceProxyIManagerService.loadOneAd(adInstanceService);
    }

    /**
     * Load one and play one.
     */
    public void loadOneAndPlayOne() {
        this.adInstanceProxyIManagerService.loadOneAndPlayOne();
    }

    /**
     * Load one and play one.
     *
     * @param adType the ad type
     */
    public void loadOneAndPlayOne(int adType) {
        this.adInstanceProxyIManagerService.loadOneAndPlayOne(adType);
    }

    /**
     * Play one and load next.
     */
    public void playOneAndLoadNext() {
        this.adInstanceProxyIManagerService.playOneAndLoadNext();
    }

    /**
     * Play one and load next.
     *
     * @param adType the ad type
     */
    public void playOneAndLoadNext(int adType) {
        this.adInstanceProxyIManagerService.playOneAndLoadNext(adType);
    }

    /**
     * Play all ads.
     */
    public void playAllAds() {
        this.adInstanceProxyIManagerService.playAllAds();
    }

    /**
     * Play all ads.
     *
     * @param adType the ad type
     */
    public void playAllAds(int adType) {
        this.adInstanceProxyIManagerService.playAllAds(adType);
    }

    /**
     * Play all ads.
     *
     * @param adType                           the ad type
     * @param adInstanceConfigManagerCallBack the ad instance config manager call back
     */
    public void playAllAds(final int adType,
                           final AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack) {
        this.adInstanceProxyIManagerService.playAllAds(adType, adInstanceConfigManagerCallBack);
    }

    /**
     * Play ad.
     *
     * @param adInstanceService the ad instance service
     */
    public void play(AdInstanceService adInstanceService) {
        this.adInstanceProxyIManagerService.play(adInstanceService);
    }


    /**
     * Destroy all ads.
     */
    public void destroyAllAds() {
        // Forwards the teardown to the service; the stored configuration list and Activity stay as
        // they are.
        this.adInstanceProxyIManagerService.destroyAllAds();
    }

    /**
     * Init ad configurations list.
     *
     * @return the list
     */
    public List<AdInstanceConfiguration> initAdConfigurations() {
        // Builds three configurations in a fixed order. The first is a video configuration for
        // provider type 23 with no key, class or Activity. Provider 6 is backed by
        // MopubInterstitialServiceImpl and provider 7 by MopubVideoServiceImpl, and these two
        // carry mActivity and key "2". All three use a 3000 ms load timeout and a cap of 50 plays
        // per provider type and per placement. None of them reloads itself or preloads the next ad
        // after a successful play.
        List<AdInstanceConfiguration> configurationList = new ArrayList<>();
        AdInstanceConfiguration adInstanceConfiguration = new AdInstanceConfiguration.Builder()
                .setAdPlacementId("YOUR_VIDEO_PLACEMENT_ID")
                .setAdType(EnumAdType.AD_TYPE_VIDEO)
                .setUserId("21323243434")
                .setAdProviderType(23)
                .setPlaySuccessReloadSelf(false)
                .setPlaySuccessPreloadNext(false)
                .setPlayTimesByAdProviderType(50)
                .setPlayTimesByAdPlacementId(50)
                .setLoadTimeoutMilliseconds(3000L)
                .build();
        AdInstanceConfiguration adInstanceConfiguration1 = new AdInstanceConfiguration.Builder()
                .setKey("2")
                .setAdProviderType(6)
                .setPlaySuccessReloadSelf(false)
                .setPlaySuccessPreloadNext(false)
                .setAdPlacementId("YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID")
                .setPlayTimesByAdProviderType(50)
                .setPlayTimesByAdPlacementId(50)
                .setLoadTimeoutMilliseconds(3000L)
                .setClazz(MopubInterstitialServiceImpl.class)
                .setActivity(mActivity)
                .build();
        AdInstanceConfiguration adInstanceConfiguration2 = new AdInstanceConfiguration.Builder()
                .setKey("2")
                .setAdProviderType(7)
                .setPlaySuccessReloadSelf(false)
                .setPlaySuccessPreloadNext(false)
                .setAdPlacementId("YOUR_MOPUB_VIDEO_AD_UNIT_ID")
                .setUserId("aaa")
                .setPlayTimesByAdProviderType(50)
                .setPlayTimesByAdPlacementId(50)
                .setLoadTimeoutMilliseconds(3000L)
                .setClazz(MopubVideoServiceImpl.class)
                .setActivity(mActivity)
                .build();
        // The service receives the configurations in this insertion order.
        configurationList.add(adInstanceConfiguration);
        configurationList.add(adInstanceConfiguration1);
        configurationList.add(adInstanceConfiguration2);
        return configurationList;
    }

    /**
     * Returns a new empty list on each call and changes no state.
     */
    public List<AdInstanceConfiguration> changeinitAdConfigurations( ) {
        return new ArrayList<>();
    }


    private static class WatchVideoADInstanceManagerHolder {
        /**
         * Created when the holder class is first touched, that is, on the first newInstance call;
         * JVM class initialization makes this thread-safe.
         */
        private final static WatchVideoADInstanceManager INSTANCE = new WatchVideoADInstanceManager();
    }

}
