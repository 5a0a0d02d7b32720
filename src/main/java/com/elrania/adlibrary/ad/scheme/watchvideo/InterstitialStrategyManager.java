/*
 * Drives interstitial ads through one app-wide singleton. init creates an
 * ADInstanceProxyManagerService once, on the application context, and feeds it configurations
 * built from the VideoInterstitialConfig provider list for an ad position, after blacklist
 * filtering and a switch of accepted codes. Most load and play calls first store the position and
 * call resetConfig, so the proxy's configurations match the position being served. Proxy load and
 * play callbacks are forwarded to the registered VideoInterstitialStategyListener and
 * InterstitialCacheListener and logged as analytics events, and a successful play reloads for the
 * same position and records a LastPlayAd. init must run before preCache and loadOneInterstitialAD,
 * which use the proxy without a null check.
 */
package com.elrania.adlibrary.ad.scheme.watchvideo;

import android.app.Activity;
import android.util.Log;

import com.elrania.adlibrary.utils.EventConstant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.elrania.baseadlibrary.ad.abstracts.AbstractAdPlayCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdInstanceService;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdLoadCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdPlayCallbackListener;
import me.elrania.baseadlibrary.ad.data.EnumAdType;
import me.elrania.baseadlibrary.ad.scheme.ADInstanceProxyManagerService;
import me.elrania.baseadlibrary.ad.scheme.data.AdInstanceLoadAndPlayManagerData;
import me.elrania.baseadlibrary.config.abstracts.AbstractAdInstanceConfigManagerCallbackListener;
import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;
import me.elrania.baseadlibrary.exception.data.ErrorMsg;

public class InterstitialStrategyManager {

    public static final String TAG = "InterstitialManager";

    /**
     * Null until the first init and then kept for the singleton's lifetime; methods that check it
     * for null do nothing before init.
     */
    private ADInstanceProxyManagerService adInstanceProxyIManagerService;
    /**
     * Target for forwarded events; the play callbacks also log analytics and reload only while
     * this is non-null.
     */
    private VideoInterstitialStategyListener mWatchVideoStategyManagerListener;
    /**
     * Notified on every successful load, after the strategy listener.
     */
    private InterstitialCacheListener mInterstitialCacheListener;
    /**
     * Weak, so configurations built after the activity is collected get a null activity.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Blacklist of provider codes; empty by default, which means no filtering.
     */
    private List<Integer> mFilterAdProviderTypes = new ArrayList<>();
    /**
     * Position of the latest load or play call, read by the builders for placement ids and by the
     * analytics labels.
     */
    private int mAdPosition;
    /**
     * Provider codes for the current position, refreshed by init and resetConfig.
     */
    private List<Integer> mInterstitialAdList;
    /**
     * Load timeout in milliseconds copied into each configuration when it is built.
     */
    private int mInterstitialTimeOutCount = 500;

    /**
     * Holder idiom: the instance is created on the first getInstance call, when this nested class
     * is loaded.
     */
    private static class InterstitialStrategyManagerHolder {
        public static InterstitialStrategyManager INSTANCE = new InterstitialStrategyManager();
    }

    public static InterstitialStrategyManager getInstance() {
        return InterstitialStrategyManagerHolder.INSTANCE;
    }

    /**
     * Same as init with position 0.
     */
    public void init(final Activity activity) {
        init(activity, 0);
    }

    /**
     * The position is stored first because the configuration builders read mAdPosition. The proxy
     * is created only on the first call; later calls only refresh the activity reference and list,
     * then resetConfig rebuilds the proxy's configurations, so on the first call they are built
     * twice.
     */
    public void init(final Activity activity, int adPosition) {
        mAdPosition = adPosition;
        List<Integer> interstitialAdList = VideoInterstitialConfig.getInstance().getInterstitialAdListWithPosition(adPosition);
        // Must be set before initAdConfigurations runs below, since generalCommonAdBuilder calls
        // get on it; each init replaces it, so the newest activity is used.
        activityWeakReference = new WeakReference<Activity>(activity);
        mInterstitialAdList = interstitialAdList;
        if (adInstanceProxyIManagerService == null) {
            // The proxy gets the application context, not the activity; the activity reaches
            // configurations only through the weak reference.
            adInstanceProxyIManagerService = new ADInstanceProxyManagerService(activity.getApplicationContext(), "LogInterstitial");
            adInstanceProxyIManagerService.initialize(activity.getApplicationContext(), initAdConfigurations(interstitialAdList), adLoadCallbackListener, adPlayCallbackListener);
        }
        //当不是使用默认的adposition = 0 的时候，需要更新config
        resetConfig(mAdPosition);
    }

    /**
     * Load events for every configuration: start and error are passed to the strategy listener,
     * received is only logged.
     */
    private AdLoadCallbackListener adLoadCallbackListener = new AdLoadCallbackListener() {
        @Override
        public void onAdLoadStart(AdInstanceConfiguration instanceConfiguration) {
            Log.i(TAG, "onAdLoadStart_adProviderType=" + instanceConfiguration.adProviderType);
            if (mWatchVideoStategyManagerListener != null) {
                mWatchVideoStategyManagerListener.onAdStartLoading(instanceConfiguration);
            }
        }

        @Override
        public void onAdLoadReceived(AdInstanceConfiguration instanceConfiguration) {
            Log.i(TAG, "onAdLoadReceived_adProviderType=" + instanceConfiguration.adProviderType);
        }

        @Override
        public void onAdLoadError(ErrorMsg errorData) {
            Log.i(TAG, "onAdLoadError=" + errorData.toString());
            if (mWatchVideoStategyManagerListener != null) {
                mWatchVideoStategyManagerListener.onAdLoadError(errorData);
            }
        }

        // A successful load reaches the strategy listener as onAdCached first, then the cache
        // listener; a null one is skipped.
        @Override
        public void onAdLoadSucceeded(AdInstanceConfiguration instanceConfiguration) {
            Log.i(TAG, "onAdLoadSucceeded_adProviderType=" + instanceConfiguration.adProviderType);
            if (mWatchVideoStategyManagerListener != null) {
                mWatchVideoStategyManagerListener.onAdCached(instanceConfiguration);
            }
            if (mInterstitialCacheListener != null) {
                mInterstitialCacheListener.onCache(instanceConfiguration);
            }

        }
    };

    /**
     * Play events: most are forwarded to the strategy listener with an analytics event labelled by
     * provider type, mAdPosition and placement id, while play error, opened and play start are
     * only logged.
     */
    private AdPlayCallbackListener adPlayCallbackListener = new AdPlayCallbackListener() {

        @Override
        public void onAdPlayError(ErrorMsg error) {
            Log.i(TAG, "onAdPlayError_" + error.toString());
        }

        // The forward, the analytics event, the reload and the LastPlayAd record all run only
        // while a strategy listener is registered.
        @Override
        public void onAdPlaySucceeded(AdInstanceConfiguration instanceConfiguration) {
            Log.i(TAG, "onAdPlaySucceeded_adProviderType=" + instanceConfiguration.adProviderType);
            if (mWatchVideoStategyManagerListener != null) {
                mWatchVideoStategyManagerListener.onAdShowing(instanceConfiguration);
                EventConstant.event("adInterstitialCategory", "show_success", EventConstant.makeInterstitialLabel(instanceConfiguration.adProviderType,mAdPosition,instanceConfiguration.adPlacementId));
                // Loads one ad for the same position right after a show, since the configurations
                // are built with self-reload and preload turned off.
                load(mAdPosition);
                // Stores the provider type that just played, with its timestamp, in
                // VideoInterstitialConfig.
                VideoInterstitialConfig.getInstance().addLastInterstitialPlayAd(new LastPlayAd(instanceConfiguration.adProviderType));
            }
        }

        @Override
        public void onAdClosed(AdInstanceConfiguration instanceConfiguration) {
            Log.i(TAG, "onAdClosed_adProviderType=" + instanceConfiguration.adProviderType);
            if (mWatchVideoStategyManagerListener != null) {
                mWatchVideoStategyManagerListener.onAdClosed(instanceConfiguration);
                EventConstant.event("adInterstitialCategory", "close", EventConstant.makeInterstitialLabel(instanceConfiguration.adProviderType,mAdPosition,instanceConfiguration.adPlacementId));
            }

        }

        @Override
        public void onAdClick(AdInstanceConfiguration instanceConfiguration) {
            if (mWatchVideoStategyManagerListener != null) {
                mWatchVideoStategyManagerListener.onAdClick(instanceConfiguration);
                EventConstant.event("adInterstitialCategory", "click", EventConstant.makeInterstitialLabel(instanceConfiguration.adProviderType,mAdPosition,instanceConfiguration.adPlacementId));
            }

        }

        @Override
        public void onAdOpened(AdInstanceConfiguration instanceConfiguration) {
            Log.i(TAG, "onAdOpened_adProviderType=" + instanceConfiguration.adProviderType);
        }

        @Override
        public void onAdPlayStart(AdInstanceConfiguration instanceConfiguration) {
            Log.i(TAG, "onAdPlayStart_adProviderType=" + instanceConfiguration.adProviderType);
        }

        // The end of an ad reaches the listener as onAdComplete, with a complete event.
        @Override
        public void onAdEnded(AdInstanceConfiguration instanceConfiguration) {
            Log.i(TAG, "onAdEnded_adProviderType=" + instanceConfiguration.adProviderType);
            if (mWatchVideoStategyManagerListener != null) {
                mWatchVideoStategyManagerListener.onAdComplete(instanceConfiguration);
                EventConstant.event("adInterstitialCategory", "complete", EventConstant.makeInterstitialLabel(instanceConfiguration.adProviderType,mAdPosition,instanceConfiguration.adPlacementId));
            }

        }
    };

    /**
     * Loads at most three ads; like preCacheAll, it needs init to have run.
     */
    public void preCache() {
        preCache(3);
    }

    /**
     * Integer.MAX_VALUE serves as an unbounded count.
     */
    public void preCacheAll() {
        preCache(Integer.MAX_VALUE);
    }

    /**
     * Does not call resetConfig, so it works on whatever configurations the last init or
     * resetConfig installed.
     */
    public void preCache(int maxLoadNumbers) {
        adInstanceProxyIManagerService.loadAllAds(maxLoadNumbers, generalInterstitialAdList());
    }

    public void loadOneVideo(Activity activity, int position) {
        loadLimitVideos(activity, position, 1);
    }

    /**
     * init runs first, so the proxy exists and mInterstitialAdList and the configurations match
     * position before up to limit ads load; loadOneVideo is the limit 1 case.
     */
    public void loadLimitVideos(Activity activity, int position, int limit) {
        init(activity, position);
        adInstanceProxyIManagerService.loadAllAds(limit, mInterstitialAdList);
    }

    public boolean hasCachedVideo() {
        return isAdLoaded();
    }

    /**
     * True when the proxy returns a provider type of zero or more from the position's list; a
     * negative result, or no proxy before init, gives false. It does not call resetConfig.
     */
    public boolean isAdLoaded() {
        boolean bResult = false;
        if (adInstanceProxyIManagerService != null) {
            generalInterstitialAdBuilder(28);
            int ret = adInstanceProxyIManagerService.getAvailableAdProviderType(EnumAdType.AD_TYPE_INTERSTITIAL, VideoInterstitialConfig.getInstance().getInterstitialAdListWithPosition(mAdPosition));
            bResult = ret >= 0;
        }
        return bResult;
    }

    private List<Integer> generalInterstitialAdList() {
        List<Integer> interstitialAdList = new ArrayList<>();
        if (mInterstitialAdList != null) {
            // no provider type is added to the list here
            for (int adProviderType : mInterstitialAdList) {
            }
            Log.i(TAG, "generalInterstitialAdList interstitialAdList = " + Arrays.toString(interstitialAdList.toArray()));
        }
        return interstitialAdList;
    }

    /**
     * Stores the position and rebuilds configurations, then loads one ad from the position's list;
     * before init it returns after resetConfig, which is then a no-op too.
     */
    public void load(int position) {
        mAdPosition = position;
        resetConfig(position);
        if (adInstanceProxyIManagerService == null) return;

        adInstanceProxyIManagerService.loadAllAds(1, VideoInterstitialConfig.getInstance().getInterstitialAdListWithPosition(position), new AbstractAdInstanceConfigManagerCallbackListener() {
            @Override
            public void onAdsLoadEnd(AdInstanceLoadAndPlayManagerData managerData) {
                // 调用预加载多个广告接口，当所有广告都加载完成或都失败时，会回调此接口
                Log.i(TAG, "load onAdsLoadEnd load count = " + managerData.getLoadSucceedTimes());
                // Zero successes once every provider has finished means nothing loaded, for
                // example two providers both erroring, and the listener hears onAdAllFailed.
                if(managerData.getLoadSucceedTimes() == 0){
                    //所有平台的广告都加载失败时通知此接口
                    if(mWatchVideoStategyManagerListener != null){
                        mWatchVideoStategyManagerListener.onAdAllFailed();
                    }
                }
            }
        });
    }

    /**
     * Like load, but asks the proxy to load one ad and play it with no explicit list, so the
     * configurations resetConfig just installed decide which providers are tried; zero successful
     * plays reports onAdAllFailed.
     */
    public void loadAndPlay(int position) {
        Log.i(TAG, "loadAndPlay");
        mAdPosition = position;
        resetConfig(position);
        if (adInstanceProxyIManagerService == null) return;

        adInstanceProxyIManagerService.loadOneAndPlayOne(1, new AbstractAdInstanceConfigManagerCallbackListener() {
            @Override
            public void onAdsPlayEnd(AdInstanceLoadAndPlayManagerData managerData) {
                Log.i(TAG, "loadAndPlay onAdsPlayEnd play count = " + managerData.getPlaySucceedTimes());
                if(managerData.getPlaySucceedTimes() == 0){
                    //所有平台的广告都播放失败时通知此接口
                    if(mWatchVideoStategyManagerListener != null){
                        mWatchVideoStategyManagerListener.onAdAllFailed();
                    }
                }
            }
        });
    }

    /**
     * The proxy is used without a null check, so init must have run; one ad is loaded from the
     * configurations resetConfig just installed.
     */
    public void loadOneInterstitialAD(int position) {
        Log.i(TAG, "loadOneInterstitialAD");
        mAdPosition = position;
        resetConfig(position);
        adInstanceProxyIManagerService.loadAllAds(1);
    }

    public void setWatchVideoStategyManagerListener(VideoInterstitialStategyListener watchVideoStategyManagerListener) {
        this.mWatchVideoStategyManagerListener = watchVideoStategyManagerListener;
    }

    /**
     * Applies the blacklist, then keeps only codes that getAdInstanceConfigurationByType accepts,
     * in order. Example: list [28, 36, 1236] with blacklist [34] loses 28, since 34 and 28 both
     * fold to 28, and 36, which the switch rejects, leaving one configuration for 1236.
     */
    private List<AdInstanceConfiguration> initAdConfigurations(List<Integer> adList) {
        Log.i(TAG, "initAdConfigurations");
        List<AdInstanceConfiguration> instanceConfigurationList = new ArrayList<>();
        adList = filterAdListWithBlackList(adList, mFilterAdProviderTypes);
        for (Integer adType : adList) {
            AdInstanceConfiguration config = getAdInstanceConfigurationByType(adType);
            if (config != null) {
                instanceConfigurationList.add(config);
            }
        }

        return instanceConfigurationList;
    }

    /**
     * Only the listed codes produce a configuration; any other code returns null and
     * initAdConfigurations drops it.
     */
    private AdInstanceConfiguration getAdInstanceConfigurationByType(int adProviderType) {
        Log.i(TAG, "getAdInstanceConfigurationByType adType = " + adProviderType);
        AdInstanceConfiguration configuration = null;
        switch (adProviderType) {
            //激励视频广告（插屏）
            case 1:
            case 28:
            case 111:
            case 130:
            case 326:
            case 1231:
            case 1236:
            case 1241:
            case 1246:
            case 1256:
            case 1238:
            case 1239:
                configuration = generalInterstitialAdBuilder(adProviderType);
                break;
            default:
                break;
        }

        return configuration;
    }

    /**
     * Starts from the common builder and adds play limits from VideoInterstitialConfig, one keyed
     * by the provider type as text and one by type and placement id joined with an underscore:
     * provider 28 with placement id P gives keys "28" and "28_P". The placement limit is set after
     * the common builder's 3.
     */
    private AdInstanceConfiguration generalInterstitialAdBuilder(int adProviderType) {
        return generalCommonAdBuilder(adProviderType).setPlayTimesByAdProviderType(VideoInterstitialConfig.getInstance().getInterstitialAdLimitWithAdProviderType(adProviderType + "")) //从播放的维度 控制广告平台的播放次数
                .setPlayTimesByAdPlacementId(VideoInterstitialConfig.getInstance().getInterstitialAdLimitWithPlacementId(adProviderType + "_" + VideoInterstitialConfig.getInstance().getInterstitialPlacementId(adProviderType, mAdPosition)))
                .setAdType(EnumAdType.AD_TYPE_INTERSTITIAL).build();
    }

    /**
     * Fills fields shared by all configurations: the activity from the weak reference, null once
     * collected; app key, user id and the placement id for the current mAdPosition; the
     * mInterstitialTimeOutCount timeout; and the class from AdInstanceClassMapManager, null for
     * codes it lacks. Self-reload and preload are off, so reloads come only from explicit calls
     * such as load after a play.
     */
    private AdInstanceConfiguration.Builder generalCommonAdBuilder(int adProviderType) {
        return new AdInstanceConfiguration.Builder()
                .setActivity(activityWeakReference.get())
                .setKey(VideoInterstitialConfig.getInstance().getAppId(adProviderType))
                .setUserId(VideoInterstitialConfig.getInstance().getUserId())
                .setAdPlacementId(VideoInterstitialConfig.getInstance().getInterstitialPlacementId(adProviderType, mAdPosition))
                .setPlaySuccessReloadSelf(false)
                .setPlaySuccessPreloadNext(false)
                .setLoadErrorReloadSelf(false)
                .setPosition(mAdPosition)
                .setDebug(true)
                .setLoadTimeoutMilliseconds(mInterstitialTimeOutCount)
                .setAdProviderType(adProviderType)
                .setPlayTimesByAdPlacementId(3) //从广告位的维度 控制广告的播放次数
                .setKey(VideoInterstitialConfig.getInstance().getAppId(adProviderType))
                .setClazz(AdInstanceClassMapManager.getAdInstanceClassWithAdproviderType(adProviderType));
    }

    //方便外界每次从广告位申请数据
    public void resetConfig(int position) {
        // A no-op before init; otherwise it refreshes mInterstitialAdList for the position and
        // replaces all proxy configurations, which is when blacklist, timeout and activity changes
        // reach them.
        Log.i(TAG, "resetConfig managerService = " + adInstanceProxyIManagerService);
        if (adInstanceProxyIManagerService != null) {
            mInterstitialAdList = VideoInterstitialConfig.getInstance().getInterstitialAdListWithPosition(position);
            adInstanceProxyIManagerService.resetConfigurations(initAdConfigurations(mInterstitialAdList));
        }
    }

    //过滤广告平台列表
    public void setFilterAdProviderTypes(List<Integer> filterAdProviderTypes) {
        // A null list is ignored and the previous one kept; the list is held by reference and
        // applied at the next resetConfig or init.
        if (filterAdProviderTypes != null) {
            Log.i(TAG, "setFilterAdProviderTypes filterAd = " + Arrays.toString(filterAdProviderTypes.toArray()));
            mFilterAdProviderTypes = filterAdProviderTypes;
        }
    }

    /**
     * Drops each entry whose folded type, from getOriginalAdProviderType, equals the folded type
     * of any blacklist entry, keeping order and duplicates. Example: [34, 22, 5] with blacklist
     * [28] gives [22, 5]; blacklist [33] would drop 22 instead. Both lists must be non-null.
     */
    public static List<Integer> filterAdListWithBlackList(List<Integer> originalAdList, List<Integer> blackAdList) {
        List<Integer> resultAdList = new ArrayList<>();
        // With an empty blacklist this copy is returned, so the caller never gets its own list
        // back.
        List<Integer> newAdList = new ArrayList<>(originalAdList);
        if (blackAdList.size() > 0) {
            for (int adType : originalAdList) {
                boolean isExist = false;
                for (int black : blackAdList) {
                    if (InterstitialStrategyManager.getOriginalAdProviderType(black) == InterstitialStrategyManager.getOriginalAdProviderType(adType)) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    resultAdList.add(adType);
                }
            }
        } else {
            resultAdList = newAdList;
        }

        Log.i(TAG, "filterAdListWithBlackList originalAdList = " + Arrays.toString(originalAdList.toArray()) +
                "  blackAdList = " + Arrays.toString(blackAdList.toArray()) +
                "  resultAdList = " + Arrays.toString(resultAdList.toArray()));
        return resultAdList;
    }

    /**
     * Does nothing before init.
     */
    public void stopAll() {
        if (adInstanceProxyIManagerService != null) {
            adInstanceProxyIManagerService.stopAllAdsAction();
        }
    }

    /**
     * Takes effect only for configurations built afterwards, at the next resetConfig or init.
     */
    public void setInterstitialTimeOutCount(int interstitialTimeOutCount) {
        this.mInterstitialTimeOutCount = interstitialTimeOutCount;
    }

    /**
     * Plays one ad chosen from the position's list with no callback; before init only the position
     * and the no-op resetConfig happen.
     */
    public void playAvailableAdByAdList(int position) {
        mAdPosition = position;
        Log.i(TAG, "playCachedVideo");
        resetConfig(position);
        List<Integer> interstitialAdList = VideoInterstitialConfig.getInstance().getInterstitialAdListWithPosition(position);
        if (adInstanceProxyIManagerService != null) {
            adInstanceProxyIManagerService.playAllAds(1, null, interstitialAdList);
        }
    }

    public void playCacheVideo(int position) {
        playCacheAd(null, position);
    }

    /**
     * Plays the proxy's available interstitial instance. When there is none, or init has not run,
     * a given callback gets onAdPlayError with an empty ErrorMsg; with a null callback nothing is
     * reported.
     */
    public void playCacheAd(AbstractAdPlayCallbackListener callbackListener, int position) {
        mAdPosition = position;
        resetConfig(position);
        if (adInstanceProxyIManagerService != null) {
            AdInstanceService adInstanceService = adInstanceProxyIManagerService.getAvailableAdProvider(EnumAdType.AD_TYPE_INTERSTITIAL);
            if (adInstanceService != null) {
                adInstanceProxyIManagerService.play(adInstanceService, callbackListener);
            } else if (callbackListener != null) {
                callbackListener.onAdPlayError(new ErrorMsg<>());
            }
        } else if (callbackListener != null) {
            callbackListener.onAdPlayError(new ErrorMsg<>());
        }
    }

    public void setInterstitialCacheListener(InterstitialCacheListener interstitialCacheListener) {
        this.mInterstitialCacheListener = interstitialCacheListener;
    }

    /**
     * Afterwards play events no longer produce analytics events, the reload after a show or
     * LastPlayAd records, since those run inside the listener checks.
     */
    public void unRegisterVideoInterstitialStategyListener(){
        this.mWatchVideoStategyManagerListener = null;
    }

    /**
     * Folds codes into groups for blacklist comparison: 34 becomes 28, 22 and 33 become 3, and
     * every other code comes back unchanged.
     */
    private static int getOriginalAdProviderType(int adProviderType) {
        if (adProviderType == 28 || adProviderType == 34) {
            return 28;
        }

        if (adProviderType == 3 || adProviderType == 22 || adProviderType == 33) {
            return 3;
        }
        return adProviderType;
    }
}
