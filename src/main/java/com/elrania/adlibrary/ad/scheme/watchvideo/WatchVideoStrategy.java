/*
 * Loads and plays video and interstitial ads through one shared ADInstanceProxyManagerService,
 * held by a single lazily created instance. Per-position provider-type lists come from
 * VideoInterstitialConfig, and initAdConfigurations turns them into AdInstanceConfiguration
 * objects; the marker 98 splices in the filtered interstitial list at that spot. init or
 * loadLimitVideos has to create the service before preCache, loadAll or playAll, which use it
 * without a null check. Load and play events from the service go through two shared callback
 * fields to one registered VideoInterstitialStategyListener and emit tracking events. playRelative
 * instead builds a separate service for a single provider type.
 */
package com.elrania.adlibrary.ad.scheme.watchvideo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elrania.adlibrary.utils.EventConstant;
import com.lannolin.joybar.lifecyclelistener.util.CheckUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.elrania.baseadlibrary.ad.abstracts.AbstractAdLoadCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.AbstractAdPlayCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdInstanceService;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdLoadCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdPlayCallbackListener;
import me.elrania.baseadlibrary.ad.data.EnumAdType;
import me.elrania.baseadlibrary.ad.scheme.ADInstanceProxyManagerService;
import me.elrania.baseadlibrary.ad.scheme.data.AdInstanceLoadAndPlayManagerData;
import me.elrania.baseadlibrary.ad.scheme.data.VideoListLimitData;
import me.elrania.baseadlibrary.config.abstracts.AbstractAdInstanceConfigManagerCallbackListener;
import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;
import me.elrania.baseadlibrary.exception.data.ErrorMsg;

/**
 * One shared instance serves every caller. The position passed last to init, loadAndPlay or the
 * play methods decides the placement ids and event labels for everything built or logged after it.
 */
public class WatchVideoStrategy implements IBaseStrategy {
    private static final String TAG = "WatchVideoStrategy";
    /**
     * Set only on the first init call. resetConfigurations(List) depends on it, so that overload
     * needs init to have run first.
     */
    Context mContext;
    private ADInstanceProxyManagerService adInstanceProxyIManagerService;
    /**
     * Blacklist applied only to the interstitial types spliced in at marker 98. It starts empty,
     * so nothing is filtered until setFilterAdProviderTypes is called.
     */
    private List<Integer> mFilterAdProviderTypes = new ArrayList<Integer>();
    /**
     * generalCommonAdBuilder reads the inverse of this as setDelayInitUntilLoad.
     * initAdConfigurations sets it to true before each build, so every configuration it makes gets
     * delay-init false.
     */
    private boolean isFirstAdNeedInit = true;
    private static final int DEFAULT_LOAD_TIMEOUT_TIME = 2;
    private static final int DEFAULT_PRECACHE_LOAD_TIMEOUT_TIME = 30;
    /**
     * Starts at 30 seconds and is assigned elsewhere only by resetConfig, which lowers it to 2.
     * The builder multiplies it by 1000, so 30 becomes 30000 ms and 2 becomes 2000 ms.
     */
    private int mLoadTimeOutSecond = DEFAULT_PRECACHE_LOAD_TIMEOUT_TIME;
    /**
     * Held weakly so the long-lived instance does not keep the Activity alive. get() returns null
     * once it is gone, which playRelative checks for.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Both lists describe the current position. init, resetConfig and both resetConfigurations
     * overloads reload them from config.
     */
    private List<Integer> mVideoAdList;
    private List<Integer> mInterstitialAdList;
    private VideoInterstitialStategyListener mWatchVideoStategyManagerListener;
    private boolean mIsTestMode = false;
    /**
     * Used in placement-id lookups and in the labels of every tracking event, including events for
     * ads started under an earlier position.
     */
    private int mAdPosition;

    /**
     * Builds the limit data from play-limit times read through the current activity's application
     * context, keyed by getStrategyKeyName. An activity must already be stored.
     */
    public VideoListLimitData getVideoListLimitData() {
        return new VideoListLimitData(VideoInterstitialConfig.getInstance().getVideoLimitPlayTimes(
                activityWeakReference.get().getApplicationContext()), getStrategyKeyName());
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on first access of the holder class.
     */
    public static WatchVideoStrategy getInstance() {
        return WatchVideoStrategyHolder.INSTANCE;
    }

    public void init(Activity activity) {
        init(activity, 0);
    }

    /**
     * The activity reference and position are stored before any configuration is built, because
     * the builders read both. The first call creates the service; later calls only rebuild its
     * configurations from the newly read lists.
     */
    public void init(Activity activity, int position) {
        // A null activity throws here before any state is changed.
        activityWeakReference = new WeakReference<Activity>(CheckUtils.checkNotNull(activity));
        mAdPosition = position;
        List<Integer> adList = VideoInterstitialConfig.getInstance().getVideoAdListWithPosition(position);
        List<Integer> interstitialAdList = VideoInterstitialConfig.getInstance().getInterstitialAdListWithPosition(position);
        mVideoAdList = adList;
        mInterstitialAdList = interstitialAdList;

        // This branch runs only while no service exists. It is the only place mContext and the
        // shared callback wiring are set up by init.
        if (adInstanceProxyIManagerService == null) {
            mContext = activity.getApplicationContext();
            adInstanceProxyIManagerService = new ADInstanceProxyManagerService(activity.getApplicationContext(), "LogWatchVideo");
            Log.i(TAG, "init___videoListLimitData=" +getVideoListLimitData().toString());
            adInstanceProxyIManagerService.setVideoListLimitData(getVideoListLimitData());
            // The limit data has to be set before initialize so the new service starts with the
            // play-limit counts for this strategy key.
            adInstanceProxyIManagerService.initialize(mContext, initAdConfigurations(mVideoAdList, mInterstitialAdList),
                    adLoadCallbackListener, adPlayCallbackListener);
        }else {
            // Refreshes the existing service with configurations for the new position, now that
            // the fields hold the new lists.
            resetConfigurations();
            Log.w(TAG, "init has already inited");
        }
        Log.i(TAG, "init adList = " + Arrays.toString(adList.toArray()) + " interstitialAdList = " + Arrays.toString(interstitialAdList.toArray()));
    }

    public void resetConfigurations() {
        if (null != adInstanceProxyIManagerService) {
            adInstanceProxyIManagerService.resetConfigurations(initAdConfigurations(mVideoAdList, mInterstitialAdList));
        }
    }

    /**
     * Replaces the service with a new one that uses the caller's configurations and listeners as
     * given. The lists read below only update the fields. The shared callbacks are not attached,
     * so the registered strategy listener gets nothing from this service.
     */
    public void resetConfigurations(Activity activity, List<AdInstanceConfiguration> adInstanceConfigurationList,
                                    AbstractAdLoadCallbackListener adLoadCallbackListener, AbstractAdPlayCallbackListener adPlayCallbackListener) {
        List<Integer> adList = VideoInterstitialConfig.getInstance().getVideoAdListWithPosition(mAdPosition);
        List<Integer> interstitialAdList = VideoInterstitialConfig.getInstance().getInterstitialAdListWithPosition(mAdPosition);
        mVideoAdList = adList;
        mInterstitialAdList = interstitialAdList;

        adInstanceProxyIManagerService = new ADInstanceProxyManagerService(activity.getApplicationContext(), "LogWatchVideo");
        adInstanceProxyIManagerService.initialize(activity.getApplicationContext(), adInstanceConfigurationList,
                adLoadCallbackListener, adPlayCallbackListener);
        Log.i(TAG, "init adList = " + Arrays.toString(adList.toArray()) + " interstitialAdList = " + Arrays.toString(interstitialAdList.toArray()));
    }

    /**
     * Replaces the service like the overload above, but keeps the shared callbacks and uses
     * mContext. That makes it depend on an earlier init.
     */
    public void resetConfigurations(List<AdInstanceConfiguration> adInstanceConfigurationList) {
        List<Integer> adList = VideoInterstitialConfig.getInstance().getVideoAdListWithPosition(mAdPosition);
        List<Integer> interstitialAdList = VideoInterstitialConfig.getInstance().getInterstitialAdListWithPosition(mAdPosition);
        mVideoAdList = adList;
        mInterstitialAdList = interstitialAdList;

        adInstanceProxyIManagerService = new ADInstanceProxyManagerService(mContext, "LogWatchVideo");
        adInstanceProxyIManagerService.initialize(mContext, adInstanceConfigurationList, adLoadCallbackListener, adPlayCallbackListener);
        Log.i(TAG, "init adList = " + Arrays.toString(adList.toArray()) + " interstitialAdList = " + Arrays.toString(interstitialAdList.toArray()));
    }

    /**
     * True after any init or after either resetConfigurations overload that takes a configuration
     * list.
     */
    public boolean isInited() {
        return adInstanceProxyIManagerService != null;
    }

    /**
     * Only one listener is kept; registering replaces the previous one.
     */
    public void registerWatchVideoStategyManagerListener(VideoInterstitialStategyListener watchVideoStategyManagerListener) {
        mWatchVideoStategyManagerListener = watchVideoStategyManagerListener;
    }

    public void unRegisterWatchVideoStrategyManagerListener() {
        mWatchVideoStategyManagerListener = null;
    }
    /**
     * Each forwarding branch checks the listener field when the event arrives. If the listener is
     * unregistered during playback, later events, tracking and precache are dropped.
     */
    private AdPlayCallbackListener adPlayCallbackListener = new AdPlayCallbackListener() {

        @Override
        public void onAdPlayError(ErrorMsg errorMsg) {
            Log.i(TAG, "onAdPlayError_" + errorMsg.toString());
            if (mWatchVideoStategyManagerListener != null) {
                mWatchVideoStategyManagerListener.onAdPlayError(errorMsg.getAdInstanceConfiguration());
            }
        }

        @Override
        public void onAdPlaySucceeded(AdInstanceConfiguration adInstanceConfiguration) {
            Log.i(TAG, "onAdPlaySucceeded_adProviderType=" + adInstanceConfiguration.adProviderType);
            if (mWatchVideoStategyManagerListener != null) {
                mWatchVideoStategyManagerListener.onAdShowing(adInstanceConfiguration);
                EventConstant.event("videoCategory", "show_success",
                        EventConstant.makeInterstitialLabel(adInstanceConfiguration.adProviderType, mAdPosition, adInstanceConfiguration.adPlacementId));
                VideoInterstitialConfig.getInstance().addLastVideoPlayAd(new LastPlayAd(adInstanceConfiguration.adProviderType));
            }
        }



        @Override
        public void onAdClosed(AdInstanceConfiguration adInstanceConfiguration) {
            Log.i(TAG, "onAdClosed_adProviderType=" + adInstanceConfiguration.adProviderType);

            //记录当前是否还有缓存的视频广告
            Log.i(TAG, "onAdClosed hasAvailable = " + hasCachedVideo());

            if (mWatchVideoStategyManagerListener != null) {
                mWatchVideoStategyManagerListener.onAdClosed(adInstanceConfiguration);
                EventConstant.event("videoCategory", "close", EventConstant.makeInterstitialLabel(adInstanceConfiguration.adProviderType, mAdPosition, adInstanceConfiguration.adPlacementId));
                // Reloads from the video-only list with count 3, so another video can be ready for
                // the next play.
                preCache();
            }
        }

        @Override
        public void onAdClick(AdInstanceConfiguration adInstanceConfiguration) {
            Log.i(TAG, "onAdPlaySucceeded_adProviderType=" + adInstanceConfiguration.adProviderType);
            if (mWatchVideoStategyManagerListener != null) {
                mWatchVideoStategyManagerListener.onAdClick(adInstanceConfiguration);
                EventConstant.event("videoCategory", "click", EventConstant.makeInterstitialLabel(adInstanceConfiguration.adProviderType, mAdPosition, adInstanceConfiguration.adPlacementId));
            }
        }

        @Override
        public void onAdOpened(AdInstanceConfiguration adInstanceConfiguration) {
            Log.i(TAG, "onAdOpened_adProviderType=" + adInstanceConfiguration.adProviderType);
        }

        @Override
        public void onAdPlayStart(AdInstanceConfiguration adInstanceConfiguration) {
            Log.i(TAG, "onAdPlayStart_adProviderType=" + adInstanceConfiguration.adProviderType);
        }

        @Override
        public void onAdEnded(AdInstanceConfiguration adInstanceConfiguration) {
            Log.i(TAG, "onAdEnded_adProviderType=" + adInstanceConfiguration.adProviderType);
            if (mWatchVideoStategyManagerListener != null) {
                mWatchVideoStategyManagerListener.onAdComplete(adInstanceConfiguration);
                EventConstant.event("videoCategory", "complete", EventConstant.makeInterstitialLabel(adInstanceConfiguration.adProviderType, mAdPosition,""+ adInstanceConfiguration.adPlacementId));
            }
        }
    };

    /**
     * Shared load callback. Cached, start and error events are forwarded when a listener is set;
     * received is only logged.
     */
    private AdLoadCallbackListener adLoadCallbackListener = new AdLoadCallbackListener() {

        @Override
        public void onAdLoadSucceeded(AdInstanceConfiguration adInstanceConfiguration) {
            Log.i(TAG, "onAdLoadSucceeded_adProviderType=" + adInstanceConfiguration.adProviderType);
            if (mWatchVideoStategyManagerListener != null) {
                mWatchVideoStategyManagerListener.onAdCached(adInstanceConfiguration);
            }
        }

        @Override
        public void onAdLoadStart(AdInstanceConfiguration adInstanceConfiguration) {
            Log.i(TAG, "onAdLoadStart_adProviderType=" + adInstanceConfiguration.adProviderType);
            if (mWatchVideoStategyManagerListener != null) {
                mWatchVideoStategyManagerListener.onAdStartLoading(adInstanceConfiguration);
            }
        }

        @Override
        public void onAdLoadReceived(AdInstanceConfiguration adInstanceConfiguration) {
            Log.i(TAG, "onAdLoadReceived_adProviderType=" + adInstanceConfiguration.adProviderType);
        }

        @Override
        public void onAdLoadError(ErrorMsg errorMsg) {
            Log.i(TAG, "onAdLoadError=" + errorMsg.toString());
            if (mWatchVideoStategyManagerListener != null) {
                mWatchVideoStategyManagerListener.onAdLoadError(errorMsg);
            }
        }
    };

    public void preCache() {
        preCache(3);
    }

    /**
     * Uses generalVideoAdList, so interstitial types and the 98 marker in mVideoAdList are
     * excluded from the load.
     */
    public void preCache(int count) {
        adInstanceProxyIManagerService.loadAllAds(count, generalVideoAdList());
    }

    /**
     * Integer.MAX_VALUE as the count sets no practical cap on how many listed providers are
     * loaded.
     */
    public void preCacheAll() {
        List<Integer> adList = generalVideoAdList();
        adInstanceProxyIManagerService.loadAllAds(Integer.MAX_VALUE, adList);
    }

    public void loadOneVideo(Activity activity, int adPosition) {
        loadLimitVideos(activity, adPosition, 1);
    }

    /**
     * init runs first, so the lists and configurations match adPosition. The load then uses
     * mVideoAdList unfiltered, unlike preCache, which removes non-video entries.
     */
    public void loadLimitVideos(Activity activity, int adPosition, int videoCount) {
        init(activity, adPosition);
        adInstanceProxyIManagerService.loadAllAds(videoCount, mVideoAdList);
    }

    /**
     * Asks the service which provider has an available video among the current position's list and
     * treats any negative type as none. Without a service it returns false.
     */
    public boolean hasCachedVideo() {
        if (adInstanceProxyIManagerService != null) {
            generalVideoAdBuilder(28);
            int providerType = adInstanceProxyIManagerService.getAvailableAdProviderType(EnumAdType.AD_TYPE_VIDEO,
                    VideoInterstitialConfig.getInstance().getVideoAdListWithPosition(mAdPosition));
            return providerType >= 0;
        } else {
            return false;
        }
    }

    /**
     * Stores the activity and position, then resetConfig cuts the load timeout to 2 s. Playback
     * has two stages: play one from cache; if nothing played, load one and play it; if that also
     * plays nothing, report onAdAllFailed.
     */
    public void loadAndPlay(Activity activity, int adPosition) {
        activityWeakReference = new WeakReference<Activity>(activity);
        mAdPosition = adPosition;
        resetConfig();
        //先播放已缓存的广告，失败后再加载并播放
        adInstanceProxyIManagerService.playAllAds(1, new AbstractAdInstanceConfigManagerCallbackListener() {
            @Override
            public void onAdsPlayEnd(AdInstanceLoadAndPlayManagerData adInstanceLoadAndPlayManagerData) {
                // A success count of zero means the cached stage showed no ad, which triggers the
                // load-and-play fallback.
                if (adInstanceLoadAndPlayManagerData.getPlaySucceedTimes() == 0) {
                    Log.i(TAG, "loadAndPlay onAdsPlayEnd playCachedVideo failed , try to load and playCachedVideo");
                    adInstanceProxyIManagerService.loadOneAndPlayOne(1, new AbstractAdInstanceConfigManagerCallbackListener() {
                        @Override
                        public void onAdsPlayEnd(AdInstanceLoadAndPlayManagerData adInstanceLoadAndPlayManagerData) {
                            Log.i(TAG, "loadAndPlay onAdsPlayEnd playCachedVideo count = " + adInstanceLoadAndPlayManagerData.getPlaySucceedTimes());
                            // onAdAllFailed fires only after both stages ended with zero
                            // successes, and only if a listener is registered.
                            if (adInstanceLoadAndPlayManagerData.getPlaySucceedTimes() == 0
                                    && mWatchVideoStategyManagerListener != null) {
                                mWatchVideoStategyManagerListener.onAdAllFailed();
                            }
                        }

                    }, generalVideoAdList());
                }
            }

        }, generalVideoAdList());
    }

    /**
     * 根据 adList 中的顺序来播放广告
     */
    public void playAvailableAdByAdList(int adType) {
        // The argument is stored as the ad position and drives the list lookup below; it is not
        // used as a provider type.
        mAdPosition = adType;
        Log.i(TAG, "playCachedVideo");
        resetConfig();
        List<Integer> adList = VideoInterstitialConfig.getInstance().getVideoAdListWithPosition(mAdPosition);
        if (adInstanceProxyIManagerService != null) {
            // Passes no completion callback, so results arrive only through the shared play
            // listener.
            adInstanceProxyIManagerService.playAllAds(1, null, adList);
        }
    }


    public void playCacheVideo(int adPosition) {
        playCacheVideo(null, adPosition);
    }

    /**
     * Plays whichever video the service reports as available, without passing a provider list.
     * With no service or no available ad, the caller's listener gets an empty ErrorMsg; a null
     * listener leaves the failure silent.
     */
    public void playCacheVideo(AbstractAdPlayCallbackListener adPlayCallbackListener, int adPosition) {
        mAdPosition = adPosition;
        resetConfig();
        if (adInstanceProxyIManagerService != null) {
            AdInstanceService tempService = adInstanceProxyIManagerService.getAvailableAdProvider(EnumAdType.AD_TYPE_VIDEO);
            if (tempService != null) {
                adInstanceProxyIManagerService.play(tempService, adPlayCallbackListener);
            } else {
                if (adPlayCallbackListener != null) {
                    adPlayCallbackListener.onAdPlayError(new ErrorMsg());
                }

            }
        } else {
            if (adPlayCallbackListener != null) {
                adPlayCallbackListener.onAdPlayError(new ErrorMsg());
            }
        }
    }

    public void loadAll() {
        // Requires the service to exist. It is created by init, loadLimitVideos or a
        // resetConfigurations overload.
        adInstanceProxyIManagerService.loadAllAds();
    }

    public void playAll() {
        adInstanceProxyIManagerService.playAllAds();
    }

    /**
     * Returns -1 when not initialised; otherwise returns whatever type the service reports for an
     * available video.
     */
    public int getCachedVideoProviderType() {
        if (adInstanceProxyIManagerService == null) {
            return -1;
        }
        return adInstanceProxyIManagerService.getAvailableAdProviderType(EnumAdType.AD_TYPE_VIDEO);
    }

    public void stopAll() {
        if (adInstanceProxyIManagerService != null) {
            adInstanceProxyIManagerService.stopAllAdsAction();
        }
    }

    /**
     * Walks videoAdList in order, expanding 98 into the filtered interstitial list at that point
     * and dropping types that yield no configuration. Example: video [3, 98, 4], interstitial [28,
     * 1], filter [34]: 28 is dropped because 34 maps to 28, so the result is configs for 3, 1, 4
     * if all are supported.
     */
    public List<AdInstanceConfiguration> initAdConfigurations(List<Integer> videoAdList, List<Integer> interstitialAdList) {
        Log.i(TAG, "initAdConfigurations");
        List<AdInstanceConfiguration> adInstanceConfigurationList = new ArrayList<AdInstanceConfiguration>();
        // Reset before any build so the first configuration is created with delay-init off.
        // Because every path sets it back to true, no configuration built here delays init.
        isFirstAdNeedInit = true;
        for (int adType : videoAdList) {
            // 98 表示在此处插入过滤后的插屏广告列表
            if (adType == 98) {
                List<Integer> compositeAdList = filterAdListWithBlackList(interstitialAdList, mFilterAdProviderTypes);
                for (int compositeAdType : compositeAdList) {
                    AdInstanceConfiguration compositeAdInstanceConfiguration = getAdInstanceConfigurationByType(compositeAdType);
                    if (compositeAdInstanceConfiguration != null) {
                        adInstanceConfigurationList.add(compositeAdInstanceConfiguration);
                        isFirstAdNeedInit = true;
                    }
                }
            } else {
                AdInstanceConfiguration adInstanceConfiguration = getAdInstanceConfigurationByType(adType);
                if (adInstanceConfiguration != null) {
                    adInstanceConfigurationList.add(adInstanceConfiguration);
                    isFirstAdNeedInit = true;
                }
            }
        }
        return adInstanceConfigurationList;
    }

    /**
     * Keeps only entries from the video-type set used by getAdInstanceConfigurationByType, in
     * order and with duplicates. Example: [98, 3, 28, 110] gives [3, 110]; a null list gives an
     * empty one.
     */
    private List<Integer> generalVideoAdList() {
        List<Integer> videoAdList = new ArrayList<Integer>();
        if (mVideoAdList == null) {
            return videoAdList;
        }
        for (int adType : mVideoAdList) {
            switch (adType) {
                case 3:
                case 4:
                case 6:
                case 36:
                case 110:
                case 118:
                case 120:
                case 327:
                case 1237:
                case 1242:
                case 1245:
                    videoAdList.add(adType);
                    break;
                default:
            }
        }
        Log.i(TAG, "generalVideoAdList videoAdList = " + Arrays.toString(videoAdList.toArray()));
        return videoAdList;
    }

    /**
     * The support check runs first, so a listed type with no registered class gives null and is
     * skipped. Supported types outside both sets also give null.
     */
    protected AdInstanceConfiguration getAdInstanceConfigurationByType(int adType) {
        Log.i(TAG, "getAdInstanceConfigurationByType adType = " + adType);
        if (!AdInstanceClassMapManager.isSupportAdProviderType(adType)) {
            return null;
        }
        switch (adType) {
            case 1:
            case 28:
            case 111:
            case 130:
            case 326:
            case 1231:
            case 1236:
            case 1238:
            case 1239:
            case 1241:
            case 1246:
            case 1256:
                return generalInterstitialAdBuilder(adType);
            case 3:
            case 4:
            case 6:
            case 36:
            case 110:
            case 118:
            case 120:
            case 327:
            case 1237:
            case 1242:
            case 1245:
                return generalVideoAdBuilder(adType);
            default:
                return null;
        }
    }

    /**
     * Replaces the common placement id with the same interstitial lookup. The limit keys are the
     * type as text and type_placement; for example, type 28 with placement p gives "28" and
     * "28_p".
     */
    private AdInstanceConfiguration generalInterstitialAdBuilder(int adType) {
        AdInstanceConfiguration.Builder builder = generalCommonAdBuilder(adType);
        return builder
                .setAdPlacementId(VideoInterstitialConfig.getInstance().getInterstitialPlacementId(adType, mAdPosition))
                .setPlayTimesByAdProviderType(VideoInterstitialConfig.getInstance().getInterstitialAdLimitWithAdProviderType("" + adType))
                .setPlayTimesByAdPlacementId(VideoInterstitialConfig.getInstance().getInterstitialAdLimitWithPlacementId(adType + "_"
                        + VideoInterstitialConfig.getInstance().getInterstitialPlacementId(adType, mAdPosition)))
                .setAdType(EnumAdType.AD_TYPE_INTERSTITIAL)
                .build();
    }

    /**
     * Overrides the interstitial placement id set by the common builder with the video placement
     * id, and adds the per-type video play-times data.
     */
    private AdInstanceConfiguration generalVideoAdBuilder(int adType) {
        AdInstanceConfiguration.Builder builder = generalCommonAdBuilder(adType);
        return builder
                .setAdPlacementId(VideoInterstitialConfig.getInstance().getVideoPlacementId(adType, mAdPosition))
                .setVideoAdPlayTimesData(VideoInterstitialConfig.getInstance().getVideoAdInstancePlayTimesData(adType))
                .setPlayTimesByAdProviderType(VideoInterstitialConfig.getInstance().getVideoAdLimitWithAdProviderType("" + adType))
                .setPlayTimesByAdPlacementId(VideoInterstitialConfig.getInstance().getVideoAdLimitWithPlacementId(adType + "_"
                        + VideoInterstitialConfig.getInstance().getVideoPlacementId(adType, mAdPosition)))
                .setAdType(EnumAdType.AD_TYPE_VIDEO)
                .build();
    }

    /**
     * The activity may be null here if it has been collected. The timeout comes from the current
     * mLoadTimeOutSecond, so configurations rebuilt after resetConfig use 2000 ms instead of 30000
     * ms. The preload delay is fixed at 8000 ms.
     */
    private AdInstanceConfiguration.Builder generalCommonAdBuilder(int adType) {
        AdInstanceConfiguration.Builder builder = new AdInstanceConfiguration.Builder()
                .setActivity(activityWeakReference.get())
                .setKey(VideoInterstitialConfig.getInstance().getAppId(adType))
                .setUserId(VideoInterstitialConfig.getInstance().getUserId())
                .setAdPlacementId(VideoInterstitialConfig.getInstance().getInterstitialPlacementId(adType, mAdPosition))
                .setPosition(mAdPosition)
                .setLoadTimeoutMilliseconds(mLoadTimeOutSecond * 1000)
                .setAdProviderType(adType)
                .setAllowPlayExceptionLimitTimes(VideoInterstitialConfig.getInstance().getAllowExceptionLimitTimes(adType))
                .setAllowPlayMinDuration(VideoInterstitialConfig.getInstance().getAllowPlayMinDuration(adType))
                .setPreLoadNextAdDelayMilliseconds(8 * 1000)
                .setExtraInputConfigurationMapData(VideoInterstitialConfig.getInstance().getExtraMap(adType))
                .setPlaySuccessReloadSelf(true)
                .setPlaySuccessPreloadNext(true)
                .setLoadErrorReloadSelf(true)
                .setDelayInitUntilLoad(!isFirstAdNeedInit)
                .setDebug(mIsTestMode)
                .setClazz(AdInstanceClassMapManager.getAdInstanceClassWithAdproviderType(adType));
        return builder;
    }

    /**
     * Plays one provider type through a new, separate service whose callbacks go straight to the
     * given listener instead of the shared fields. The listener is called without a null check, so
     * it must be non-null.
     */
    public void playRelative(int adType, final VideoInterstitialStategyListener listener) {
        Log.i(TAG, "playRelative adType = " + adType);

        Activity activity = activityWeakReference.get();
        if (activity == null) {
            Log.e(TAG, "playRelative adtivity is null");
            return;
        }

        // A new service is created on every call and is logged under TAG, not under the shared
        // service's name.
        ADInstanceProxyManagerService service = new ADInstanceProxyManagerService(activity.getApplicationContext(), TAG);
        Log.i(TAG, "playRelative___videoListLimitData=" +getVideoListLimitData().toString());
        service.setVideoListLimitData(getVideoListLimitData());
        List<Integer> relativeAdList = new ArrayList<>();
        relativeAdList.add(adType);
        // The list holds only adType. If adType is 98, it expands to the filtered interstitial
        // list as in initAdConfigurations.
        service.initialize(activity.getApplicationContext(), initAdConfigurations(relativeAdList, mInterstitialAdList), new AbstractAdLoadCallbackListener() {
            @Override
            public void onAdLoadSucceeded(AdInstanceConfiguration adInstanceConfiguration) {
                super.onAdLoadSucceeded(adInstanceConfiguration);
                Log.i(TAG, "playRelative onAdLoadSucceeded");
            }

            @Override
            public void onAdLoadError(ErrorMsg errorMsg) {
                super.onAdLoadError(errorMsg);
                Log.i(TAG, "playRelative onAdLoadError");
                listener.onAdAllFailed();
            }
        }, new AbstractAdPlayCallbackListener() {


            @Override
            public void onAdPlayError(ErrorMsg errorMsg) {
                Log.i(TAG, "playRelative onAdPlayError");
                listener.onAdAllFailed();
            }

            @Override
            public void onAdPlaySucceeded(AdInstanceConfiguration adInstanceConfiguration) {
                Log.i(TAG, "playRelative onAdPlaySucceeded");
                listener.onAdShowing(adInstanceConfiguration);
                EventConstant.event("videoCategory", "show_success",
                        EventConstant.makeInterstitialLabel(adInstanceConfiguration.adProviderType, mAdPosition, adInstanceConfiguration.adPlacementId));
            }

            @Override
            public void onAdPlayStart(AdInstanceConfiguration adInstanceConfiguration) {
                Log.i(TAG, "playRelative onAdPlayStart");
            }

            @Override
            public void onAdOpened(AdInstanceConfiguration adInstanceConfiguration) {
                Log.i(TAG, "playRelative onAdOpened");
            }

            @Override
            public void onAdEnded(AdInstanceConfiguration adInstanceConfiguration) {
                Log.i(TAG, "playRelative onAdEnded");
            }


            @Override
            public void onAdClosed(AdInstanceConfiguration adInstanceConfiguration) {
                Log.i(TAG, "playRelative onAdClosed");
                listener.onAdClosed(adInstanceConfiguration);
                // The close event is logged with the shared mAdPosition, not a position tied to
                // this one-off service.
                EventConstant.event("videoCategory", "close",
                        EventConstant.makeInterstitialLabel(adInstanceConfiguration.adProviderType, mAdPosition, adInstanceConfiguration.adPlacementId));
            }
        });
        // Starts loading right after initialize; success and failure reach the listener only
        // through the callbacks above.
        service.loadOneAndPlayOne();
    }

    /**
     * Refreshes the lists for the current position and lowers the timeout to 2 s before
     * rebuilding, so the rebuilt configurations carry 2000 ms. Without a service, only the fields
     * change.
     */
    private void resetConfig() {
        Log.i(TAG, "resetConfigIfNeeded");
        List<Integer> adList = VideoInterstitialConfig.getInstance().getVideoAdListWithPosition(mAdPosition);
        List<Integer> interstitialAdList = VideoInterstitialConfig.getInstance().getInterstitialAdListWithPosition(mAdPosition);
        mVideoAdList = adList;
        mInterstitialAdList = interstitialAdList;
        mLoadTimeOutSecond = DEFAULT_LOAD_TIMEOUT_TIME;
        if (adInstanceProxyIManagerService != null) {
            adInstanceProxyIManagerService.resetConfigurations(initAdConfigurations(mVideoAdList, mInterstitialAdList));
        }
    }

    /**
     * Null is ignored and the previous blacklist stays. A non-null list is stored by reference and
     * used by later configuration builds.
     */
    public void setFilterAdProviderTypes(List<Integer> filterAdProviderTypes) {
        if (filterAdProviderTypes != null) {
            Log.i(TAG, "setFilterAdProviderTypes filterAd = " + Arrays.toString(filterAdProviderTypes.toArray()));
            mFilterAdProviderTypes = filterAdProviderTypes;
        }
    }

    /**
     * Matches by canonical provider type, so aliases block each other. Example: adList [22, 1,
     * 34], blacklist [3]: 22 maps to 3 and is removed; 1 and 34 (34 maps to 28) are kept, giving
     * [1, 34]. An empty blacklist returns a copy of adList.
     */
    public static List<Integer> filterAdListWithBlackList(List<Integer> adList, List<Integer> adBlackList) {
        List<Integer> result = new ArrayList<>();
        List<Integer> tempResult = new ArrayList<>(adList);
        if (adBlackList.size() > 0) {
            for (Integer adType : adList) {
                boolean isFind = false;
                for (Integer adBlackType : adBlackList) {
                    if (getOriginalAdProviderType(adBlackType) == getOriginalAdProviderType(adType)) {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    result.add(adType);
                }
            }
        } else {
            result = tempResult;
        }
        Log.i(TAG, "filterAdListWithBlackList originalAdList = " + Arrays.toString(adList.toArray()) + "  blackAdList = " + Arrays.toString(adBlackList.toArray()) + "  resultAdList = " + Arrays.toString(result.toArray()));
        return result;
    }

    public void setTestMode(boolean isTest) {
        mIsTestMode = isTest;
    }

    /**
     * Folds alias types onto one canonical type: 28 and 34 become 28, and 3, 22 and 33 become 3.
     * Any other type is returned unchanged.
     */
    private static int getOriginalAdProviderType(int adProviderType) {
        int resultAdProviderType = adProviderType;
        switch (adProviderType) {
            case 28:
            case 34:
                resultAdProviderType = 28;
                break;
            case 3:
            case 22:
            case 33:
                resultAdProviderType = 3;
                break;
            default:
        }
        return resultAdProviderType;
    }

    @Override
    public String getStrategyKeyName() {
        return TAG;
    }

    private static final class WatchVideoStrategyHolder {
        public static WatchVideoStrategy INSTANCE = new WatchVideoStrategy();
    }
}
