/*
 * Manages a set of ad instances built from configurations and drives them through load and play
 * strategies. initialize or resetConfigurations produces one service per configuration, sets it up
 * and registers it in the shared AdInstanceLoadAndPlayManagerData. The strategies then reset its
 * counters and drain its work queues: a batched load with one retry per failure, load-then-play
 * and play-then-load chains, and a play-all chain. Chains advance from inside instance callbacks
 * by calling themselves again, not by looping. Events go to the per-instance listener, then the
 * manager-wide one, and overridable hooks decide interception, play-count saving and preloading.
 */
package me.elrania.baseadlibrary.ad.scheme;

import android.content.Context;
import android.util.Log;

import com.lannolin.joybar.lifecyclelistener.util.CheckUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import me.elrania.baseadlibrary.ad.abstracts.AbstractAdLoadCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.AbstractAdPlayCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdInstanceService;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdLoadCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdPlayCallbackListener;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;
import me.elrania.baseadlibrary.ad.data.EnumAdType;
import me.elrania.baseadlibrary.ad.generator.AdInstanceGenerator;
import me.elrania.baseadlibrary.ad.scheme.data.AdInstanceLoadAndPlayCallbackStatus;
import me.elrania.baseadlibrary.ad.scheme.data.AdInstanceLoadAndPlayManagerData;
import me.elrania.baseadlibrary.ad.scheme.interfaces.ADInstanceInterceptService;
import me.elrania.baseadlibrary.ad.scheme.interfaces.ADInstanceManagerService;
import me.elrania.baseadlibrary.ad.scheme.interfaces.ADInstancePreloadService;
import me.elrania.baseadlibrary.ad.scheme.interfaces.ADInstanceSavePlayTimesService;
import me.elrania.baseadlibrary.ad.scheme.interfaces.AdInstanceConfigurationManagerService;
import me.elrania.baseadlibrary.config.abstracts.AdInstanceConfigManagerCallBack;
import me.elrania.baseadlibrary.config.data.AdInstanceConfigKeyData;
import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;
import me.elrania.baseadlibrary.exception.data.ErrorMsg;
import me.elrania.baseadlibrary.exception.data.LoadError;
import me.elrania.baseadlibrary.exception.data.PlayError;

/**
 * All state lives in instance fields, so one manager object drives one set of instances.
 * Subclasses steer the flow through the intercept checks, savePlayTimes, specialPreloadNextAd and
 * getManagerName. In this class these return false, do nothing, or return the default name.
 */
public abstract class AbstractADInstanceManagerService implements
        ADInstanceManagerService,
        ADInstanceInterceptService,
        ADInstanceSavePlayTimesService,
        ADInstancePreloadService,
        AdInstanceConfigurationManagerService {

    /**
     * Log tag returned by getManagerName unless a subclass overrides it.
     */
    private static final String DEFAULT_MANAGER_NAME = "AbstractADInstanceManagerService";
    /**
     * Equals 1024 << 10 << 10 = 1,073,741,824 (2^30), well inside int range. The shortest
     * overloads of loadAllAds, loadOneAndPlayOne, playOneAndLoadNext and playAllAds pass it as the
     * limit, so those runs end when their queue runs out rather than at the count.
     */
    private static final int MAX_VALUE_EXACTLY = 1024 << 10 << 10;

    // configurations of all ad instances managed here
    private List<AdInstanceConfiguration> adInstancesConfigurations = new ArrayList<>();

    /**
     *  AdManagerData which can be used to record various data
     */
    private AdInstanceLoadAndPlayManagerData adLoadPlayManagerData = new AdInstanceLoadAndPlayManagerData();

    //Context
    private Context mContext;
    private static final String ERROR_NOT_INIT = "ADManager must be init with configuration before  using";
    /**
     * Format string whose %s is filled with getManagerName(). It is the message handed to
     * CheckUtils.checkNotNull when initialize or resetConfigurations receives a configuration
     * list.
     */
    private static final String EXCEPTION_INITIAL_WITH_NULL = "%s configuration can not be initialized with null , have you declared it in your ADManager?";

    /**
     *  the 'global' load and play listeners of this manager
     */
    private AdLoadCallbackListener mAdLoadCallbackListener;
    /**
     * Set once by initialize and may stay null. The chains and play() pass play events to it after
     * the instance's own listener, including the AD_PLAY_EXCEED_LIMIT_TIMES errors built when a
     * play is intercepted.
     */
    private AdPlayCallbackListener mAdPlayCallbackListener;
    // the callback of the current loadAllAds, told when its chain runs out of ads to load
    private AdInstanceConfigManagerCallBack mLoadAllAdsCallBack;

    /*
     *--------------------------------------------------INITIALIZE BLOCK START------------------------------------------------------------
     */

    /**
     * init config in Manager
     * @param context
     * @param adInstancesConfigurations
     */
    public void initialize(Context context, List<AdInstanceConfiguration> adInstancesConfigurations) {
        // The shorter overloads fill the missing manager-wide listeners with null. Events then
        // reach only the listeners held in each configuration.
        initialize(context, adInstancesConfigurations, null);
    }

    /**
     * init config in Manager
     * @param context
     * @param adInstancesConfigurations
     * @param mAdLoadCallbackListener
     */
    public void initialize(Context context, List<AdInstanceConfiguration> adInstancesConfigurations, AdLoadCallbackListener mAdLoadCallbackListener) {
        initialize(context, adInstancesConfigurations, mAdLoadCallbackListener, null);
    }

    /**
     * init config in Manager
     * @param context
     * @param adInstancesConfigurations
     * @param mAdLoadCallbackListener
     * @param mAdPlayCallbackListener
     */
    public void initialize(Context context, List<AdInstanceConfiguration> adInstancesConfigurations, AdLoadCallbackListener mAdLoadCallbackListener, AdPlayCallbackListener mAdPlayCallbackListener) {

        // Initialised means the configuration field is non-null and non-empty. A manager given an
        // empty list therefore still counts as uninitialised and accepts initialize again, and so
        // does one after destroyAllAds, which nulls the field. A second call on a live manager is
        // ignored, listeners included.
        if (isInited()) {
            Log.d(getManagerName(), "initialize___this manager has been inited,you can not init it again");
            return;
        }

        //this is the 'global' ad load listener in this ad manager
        this.mAdLoadCallbackListener = mAdLoadCallbackListener;

        //this is the 'global' ad play listener in this ad manager
        this.mAdPlayCallbackListener = mAdPlayCallbackListener;

        // The listeners are stored before this check runs. From here on the field holds the list
        // checkNotNull returns for the caller's list, and isInited, resetConfigurations and
        // destroyAllAds all work on that held list.
        this.adInstancesConfigurations = CheckUtils.checkNotNull(
                adInstancesConfigurations,
                String.format(
                        EXCEPTION_INITIAL_WITH_NULL,
                        getManagerName())
        );

        // The application context is kept instead of the given one, so an Activity passed in does
        // not stay reachable through this field. It must be set before produceAllAdInstances,
        // because each instance receives mContext in initializeConfig.
        mContext = CheckUtils.checkNotNull(context.getApplicationContext());

        // produce Ad Instances
        produceAllAdInstances(adInstancesConfigurations);
        // The status map gets one entry per distinct key. This count can therefore be lower than
        // the number of configurations when keys collide or the generator yields null.
        Log.i(getManagerName(), "initialize___produce success ad instance size =" + adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().size());
    }

    /**
     * init Ad  Instance Service's  SDK
     * @param adInstanceService
     */
    public void initAdInstanceSDK(AdInstanceService adInstanceService){
        // Called after initializeConfig, so the SDK is set up on an instance that already holds
        // its context and configuration.
        adInstanceService.initAD();
    }

    /**
     * init Ad Instance Service  's AdInstanceConfiguration
     * @param adInstanceService
     * @param adInstanceConfiguration
     */
    @Override
    public void initAdInstanceConfiguration(AdInstanceService adInstanceService, AdInstanceConfiguration adInstanceConfiguration) {

        // A null service from the generator is skipped without a log line. It gets no context, no
        // SDK set-up and no entry in the manager data.
        if (adInstanceService != null) {

            // The order is initializeConfig, then SDK set-up, then registration. An instance
            // enters the maps and queues only after both set-up calls have returned.
            adInstanceService.initializeConfig(mContext, adInstanceConfiguration);
            initAdInstanceSDK(adInstanceService);

            //  Initialize this AdInstance's statistic data in this manager
            initAdManagerData(adInstanceService, adInstanceConfiguration);
        }
    }

    /**
     * init this manager's Statistic Data
     * @param adInstanceService
     * @param adInstanceConfiguration
     */
    private void initAdManagerData(AdInstanceService adInstanceService, AdInstanceConfiguration adInstanceConfiguration) {

        // The key is built from provider type plus placement id. The chains later read the status
        // map through the service's getAdInstanceConfigKeyData(), so the two keys must be equal
        // for a status to be found; otherwise that ad's callbacks never advance a chain.
        AdInstanceConfigKeyData adInstanceConfigKeyData = new AdInstanceConfigKeyData(adInstanceConfiguration.adProviderType, adInstanceConfiguration.adPlacementId);
        Log.i(getManagerName(), "initAdManagerData___ad instance's keyData=" + adInstanceConfigKeyData.toString());

        // If two configurations yield equal keys, the later put replaces the earlier service here
        // and the earlier status below. The cache queue still holds both services.
        adLoadPlayManagerData.getAdLoadInstanceLinkedMap().put(adInstanceConfigKeyData, adInstanceService);
        // The cache queue receives every registered service, and destroyAllAds walks it to destroy
        // them.
        adLoadPlayManagerData.getAdCacheServiceQueue().offer(adInstanceService);
        //  a fresh load/play callback status for this instance
        adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().put(adInstanceConfigKeyData, new AdInstanceLoadAndPlayCallbackStatus());
    }

    /**
     * get this manager's statistic data
     * @return
     */
    public AdInstanceLoadAndPlayManagerData getAdLoadPlayManagerData() {
        // Returns the live object that the chains mutate, not a snapshot. The end callbacks hand
        // out this same object.
        return adLoadPlayManagerData;
    }

    /**
     * judge this AdManager has been inited
     * @return
     */
    private boolean isInited() {

        Log.i(getManagerName(), "isInited___Check isInited :adInstancesConfigurations size =" + (adInstancesConfigurations == null ? 0 : adInstancesConfigurations.size()));
        if (null != adInstancesConfigurations && 0 != adInstancesConfigurations.size()) {
            return true;
        }
        return false;
    }

    /**
     * Builds a log fragment only. A null service gives the placeholder text, so the log calls need
     * no null check of their own.
     */
    private static String getAdProviderType(AdInstanceService service) {
        if (service != null) {
            return " adProviderType=" + service.getAdInstanceConfiguration().adProviderType + " ";
        }
        return "adProviderType=-1";
    }

    /**
     * produce all Ad Instances Service
     * @param adInstancesConfigurations
     */
    public void produceAllAdInstances(List<AdInstanceConfiguration> adInstancesConfigurations) {

        // Rebuilds the whole instance set from the list. It logs the configurations, empties the
        // link map, cache queue and status map, then produces one instance per configuration.
        // Because the status map is emptied, callbacks still arriving from instances of the
        // previous set find no status and do not advance any chain.
        int sizeInstances = adInstancesConfigurations.size();
        Log.i(getManagerName(), "produceAllAdInstances___adInstancesConfigurations size =" + sizeInstances);

        for (int i = 0; i < sizeInstances; i++) {
            Log.i(getManagerName(), "produceAllAdInstances___adProviderType=" + adInstancesConfigurations.get(i).adProviderType);
        }

        adLoadPlayManagerData.getAdLoadInstanceLinkedMap().clear();
        adLoadPlayManagerData.getAdCacheServiceQueue().clear();
        adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().clear();

        int sizeConfig = adInstancesConfigurations.size();

        // Registration follows list order, so the cache queue's order matches the configuration
        // order. Null services and duplicate keys are handled inside initAdInstanceConfiguration
        // and initAdManagerData.
        for (int i = 0; i < sizeConfig; i++) {
            produceAdInstanceByConfiguration(adInstancesConfigurations.get(i));
        }
    }

    /**
     * produce one Ad Instance
     * @param adInstanceConfiguration
     */
    @Override
    public void produceAdInstanceByConfiguration(AdInstanceConfiguration adInstanceConfiguration) {

        // A fresh generator is obtained for each configuration. initAdInstanceConfiguration
        // registers its result only when that result is non-null.
        AdInstanceService adInstanceService = AdInstanceGenerator.newInstance().produceAdInstance(adInstanceConfiguration);
        initAdInstanceConfiguration(adInstanceService, adInstanceConfiguration);

    }

    @Override
    public void resetConfigurations(List<AdInstanceConfiguration> adInstancesConfigurations) {
        // Swaps the configuration set on a live manager. Running work is stopped first, the held
        // list takes the new contents, and every instance is produced again. The manager-wide
        // listeners set by initialize are kept.
        Log.i(getManagerName(), "resetConfigurations___");

        CheckUtils.checkNotNull(
                adInstancesConfigurations,
                String.format(
                        EXCEPTION_INITIAL_WITH_NULL,
                        getManagerName())
        );

        // Runs through clearWorkQueue on the manager data before produceAllAdInstances drops the
        // old instances from the maps and queues.
        stopAllAdsAction();
        // The contents are copied into the existing list instead of replacing it, so the reference
        // taken at initialize keeps pointing at the live configuration. After destroyAllAds a new
        // list takes them; the list given to initialize already holds them.
        if (this.adInstancesConfigurations == null) {
            this.adInstancesConfigurations = new ArrayList<>();
        }
        // The identity check matters. If the caller passes the held list itself, clear() would
        // empty it and addAll of the now-empty list would add nothing, leaving zero
        // configurations. For example, a held list [a, b] passed back in keeps [a, b] only because
        // this branch is skipped.
        if (this.adInstancesConfigurations != adInstancesConfigurations) {
            this.adInstancesConfigurations.clear();
            this.adInstancesConfigurations.addAll(adInstancesConfigurations);
        }

        // produce Ad Instances
        produceAllAdInstances(adInstancesConfigurations);
        Log.i(getManagerName(), "resetConfigurations___produce success ad instance size =" + adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().size());
    }

    @Override
    public void reInitializeConfig(AdInstanceService adInstanceService, AdInstanceConfiguration adInstanceConfiguration) {
        Log.i(getManagerName(), "reInitializeConfig___adInstanceConfiguration=" + adInstanceConfiguration);
        // Only the service is told. The keys, status entries and queues in the manager data stay
        // as initAdManagerData registered them.
        adInstanceService.reInitializeConfig(adInstanceConfiguration);
    }

    /*
     *--------------------------------------------------LOAD BLOCK START------------------------------------------------------------
     */

    /**
     * all Ads can be loaded
     */
    @Override
    public void loadAllAds() {
        // Default limit 2^30, with no provider filter and no end callback.
        loadAllAds(MAX_VALUE_EXACTLY);
    }

    /**
     * all Ads can be loaded
     * @param limitLoadNumber
     */
    @Override
    public void loadAllAds(int limitLoadNumber) {
        loadAllAds(limitLoadNumber, null);
    }

    /**
     * all Ads can be loaded
     * @param limitLoadNumber
     * @param canLoadIfAvailableAdProviderTypeList
     */
    @Override
    public void  loadAllAds(int limitLoadNumber, List<Integer> canLoadIfAvailableAdProviderTypeList) {
        loadAllAds(limitLoadNumber, canLoadIfAvailableAdProviderTypeList,null);
    }

    /**
     * all Ads can be loaded
     * @param limitLoadNumber
     * @param canLoadIfAvailableAdProviderTypeList
     * @param adInstanceManagerCallBack
     */
    @Override
    public void loadAllAds(int limitLoadNumber,
                           List<Integer> canLoadIfAvailableAdProviderTypeList,
                           AdInstanceConfigManagerCallBack adInstanceManagerCallBack) {
        Log.i(getManagerName(), "loadAllAds___limitLoadNumber=" + limitLoadNumber);
        // Every loadAllAds overload ends here. Loading goes to loadOrderAdsSametime, which starts
        // a batch of loads together instead of one after another.
        loadOrderAdsSametime(limitLoadNumber, canLoadIfAvailableAdProviderTypeList, adInstanceManagerCallBack);
    }

    /**
     * all loadable Ads will be loaded according the order of  AdInstanceConfiguration
     * @param limitLoadNumber
     * @param canLoadIfAvailableAdProviderTypeList
     * @param adInstanceManagerCallBack
     */
    public void loadOrderAdsSametime(int limitLoadNumber,List<Integer> canLoadIfAvailableAdProviderTypeList, AdInstanceConfigManagerCallBack adInstanceManagerCallBack) {

        // A limit of 0 returns before any reset, so the previous run's counters stay and no end
        // callback fires. A negative limit passes this check and stays negative through the min
        // below. startLoadOrderAdsWithNum then collects nothing and reports load end at once.
        if (limitLoadNumber == 0) {
            return;
        }
        // The reset argument selects which counters resetData clears. This method uses ACTION_LOAD,
        // loadOneAndPlayOne and playOneAndLoadNext use ACTION_LOAD_AND_PLAY, and playAllAds uses
        // ACTION_PLAY.
        resetManagerData(AdInstanceLoadAndPlayManagerData.ACTION_LOAD);

        //  reduce loadable Ads list in loadServiceQueue
        filterWorkQueue(adLoadPlayManagerData.getAdLoadServiceQueue(), canLoadIfAvailableAdProviderTypeList);

        // Takes min(limit, queue size after filtering). A limit of 3 with 5 queued ads gives 3,
        // and the default 2^30 with 4 queued gives 4. Intercepted ads are counted in this size but
        // skipped later, so fewer ads than this may start loading.
        int availableLoadedNum = (limitLoadNumber > adLoadPlayManagerData.getAdLoadServiceQueue().size() ) ? adLoadPlayManagerData.getAdLoadServiceQueue().size() : limitLoadNumber;

        //  load according the order
        startLoadOrderAdsWithNum(adLoadPlayManagerData, availableLoadedNum,adInstanceManagerCallBack);
    }

    // load all loadable Ads
    @Override
    public void loadAllWithTheSameTime() {
        // Starts a load on every ad in the load queue at once through loadOneAd. The queue is
        // iterated, not polled, so it keeps all its ads. There is no limit, no provider filter and
        // no end callback, and a failure neither retries through the chain logic nor pulls another
        // ad.
        Log.i(getManagerName(), "loadAllWithTheSameTime___");
        resetManagerData(AdInstanceLoadAndPlayManagerData.ACTION_LOAD);
        BlockingQueue<AdInstanceService> adLoadServiceQueue = adLoadPlayManagerData.getAdLoadServiceQueue();
        Iterator<AdInstanceService> iterator = adLoadServiceQueue.iterator();
        while (iterator.hasNext()) {
            AdInstanceService item = iterator.next();
            loadOneAd(item);
        }
    }

    //--------------------------------------------------load one and play one strategy-----------------------------------------------

    // Load one succeeded and play it, after that,go on to load the other;when all the ads are played completely,stop loading new data
    @Override
    public void loadOneAndPlayOne() {
        // Default play limit 2^30, no end callback, no filter and no front-of-queue play list.
        loadOneAndPlayOne(MAX_VALUE_EXACTLY);
    }

    @Override
    public void loadOneAndPlayOne(int limitPlayNumber) {
        loadOneAndPlayOne(limitPlayNumber, null);
    }

    @Override
    public void loadOneAndPlayOne(int limitPlayNumber, AdInstanceConfigManagerCallBack adInstanceManagerCallBack) {
        loadOneAndPlayOne(limitPlayNumber, adInstanceManagerCallBack,null);
    }

    @Override
    public void loadOneAndPlayOne(int limitPlayNumber, AdInstanceConfigManagerCallBack adInstanceManagerCallBack, List<Integer> canPlayIfAvailableAdProviderTypeList) {
        // This overload puts the list into the fourth parameter. The list then only picks
        // already-loaded ads to play from the queue, and the queue itself is not filtered.
        loadOneAndPlayOne(limitPlayNumber, adInstanceManagerCallBack,null, canPlayIfAvailableAdProviderTypeList);
    }

    /**
     * Load one and play it, after that you can do your own strategy
     * @param limitPlayNumber
     * @param adInstanceManagerCallBack
     * @param loadAndPlayIfAvailableAdInFrontOfTheQueueList
     * @param canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList   Set a list of loaded ads you want to play when this method is tunning,null means there is no such a list
     */
    @Override
    public void loadOneAndPlayOne(int limitPlayNumber, AdInstanceConfigManagerCallBack adInstanceManagerCallBack,
                                  List<Integer> loadAndPlayIfAvailableAdInFrontOfTheQueueList,
                                  List<Integer> canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList) {
        Log.i(getManagerName(), "loadOneAndPlayOne___limitPlayNumber=" + limitPlayNumber);
        // Resets the counters for a combined run. loadOneAndPlayOneAction and
        // playOneAndLoadOneAction share the load-play queue, the play counter and the status
        // entries.
        resetManagerData(AdInstanceLoadAndPlayManagerData.ACTION_LOAD_AND_PLAY);

        // Drops from the load-play queue each ad whose provider type is not listed; a null or
        // empty list keeps them all.
        filterWorkQueue(adLoadPlayManagerData.getAdLoadPlayServiceQueue(), loadAndPlayIfAvailableAdInFrontOfTheQueueList);
        // The run starts with a load. The head ad is loaded and played once it succeeds, unless a
        // ready ad from the play list is found first.
        loadOneAndPlayOneAction(adLoadPlayManagerData, limitPlayNumber, adInstanceManagerCallBack, canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList);
    }

    //--------------------------------------------------play one and retrieve next strategy-----------------------------------------------

    @Override
    public void playOneAndLoadNext() {
        playOneAndLoadNext(MAX_VALUE_EXACTLY);
    }

    @Override
    public void playOneAndLoadNext(int limitPlayNumber) {
        playOneAndLoadNext(limitPlayNumber, null);
    }

    @Override
    public void playOneAndLoadNext(int limitPlayNumber, AdInstanceConfigManagerCallBack adInstanceManagerCallBack) {
        playOneAndLoadNext(limitPlayNumber, adInstanceManagerCallBack, null);
    }

    @Override
    public void playOneAndLoadNext(int limitPlayNumber, AdInstanceConfigManagerCallBack adInstanceManagerCallBack, List<Integer> canPlayIfAvailableAdProviderTypeList) {
        playOneAndLoadNext(limitPlayNumber, adInstanceManagerCallBack,null, canPlayIfAvailableAdProviderTypeList);
    }

    /**
     * play one and retrieve next one
     * @param limitPlayNumber
     * @param adInstanceManagerCallBack
     * @param loadAndPlayIfAvailableAdInFrontOfTheQueueList
     * @param canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList  Set a list of ads which you want to play when this method is tunning,null means there is no such a list
     */
    @Override
    public void playOneAndLoadNext(int limitPlayNumber, AdInstanceConfigManagerCallBack adInstanceManagerCallBack,
                                   List<Integer> loadAndPlayIfAvailableAdInFrontOfTheQueueList,
                                   List<Integer> canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList) {
        // Differs from loadOneAndPlayOne only in its first step. That step polls the head of the
        // load-play queue and plays it without checking that it is loaded, and the chain loads
        // from then on.
        CheckUtils.assertMainThread();
        Log.i(getManagerName(), "playOneAndLoadNext___limitPlayNumber=" + limitPlayNumber);
        resetManagerData(AdInstanceLoadAndPlayManagerData.ACTION_LOAD_AND_PLAY);

        filterWorkQueue(adLoadPlayManagerData.getAdLoadPlayServiceQueue(), loadAndPlayIfAvailableAdInFrontOfTheQueueList);

        playOneAndLoadOneAction(adLoadPlayManagerData, limitPlayNumber, adInstanceManagerCallBack, canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList);
    }

    //--------------------------------------------------play all-----------------------------------------------

    @Override
    public void playAllAds() {
        // Default play limit 2^30, no end callback and no provider filter.
        playAllAds(MAX_VALUE_EXACTLY);
    }

    @Override
    public void playAllAds(int limitPlayNumber) {
        playAllAds(limitPlayNumber,null);
    }

    @Override
    public void playAllAds(int limitPlayNumber,AdInstanceConfigManagerCallBack adInstanceManagerCallBack) {
        playAllAds(limitPlayNumber, adInstanceManagerCallBack, null);
    }

    @Override
    public void playAllAds(int limitPlayNumber, AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack, List<Integer> canPlayIfAvailableAdProviderTypeList){

        CheckUtils.assertMainThread();
        Log.i(getManagerName(), "playAllAds___limitPlayNumber=" + limitPlayNumber);
        // The play queue drained here is separate from the load and load-play queues. Filtering it
        // below removes the non-listed provider types for this run.
        resetManagerData(AdInstanceLoadAndPlayManagerData.ACTION_PLAY);

        // play one and load next
        filterWorkQueue(adLoadPlayManagerData.getAdPlayServiceQueue(), canPlayIfAvailableAdProviderTypeList);

        // Plays the queue head, then the next ad on close or error, until the number of closes
        // reaches the limit or the queue is empty.
        playThisAndPlayNextAction(adLoadPlayManagerData, limitPlayNumber, adInstanceConfigManagerCallBack);
    }

    /*
     *--------------------------------------------------REFRESH ADS DATA METHOD START------------------------------------------------------------
     */

    /**
     * reset ads data
     * @param dataType
     */
    private void resetManagerData(int dataType) {
        adLoadPlayManagerData.resetData(dataType);
    }

    /**
     * reset ads data
     */
    private void resetManagerData() {
        adLoadPlayManagerData.resetData();
    }

    /*
     *--------------------------------------------------REIMPLEMEMT  METHOD TO control AD ACTION BLOCK START------------------------------------------------------------
     */

    private void loadOneAndPlayOneAction(final AdInstanceLoadAndPlayManagerData adLoadPlayManagerData, final int limitPlayNumber,
                                         final AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack, List<Integer> canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList) {
        // One step of the load-then-play chain, re-entered from the callbacks below and from
        // playOneAndLoadOneAction. Each step does one of four things: it plays a ready listed ad,
        // starts one load, skips an intercepted ad and recurses, or reports play end when the
        // queue is empty.
        Log.i(getManagerName(), "loadOneAndPlayOneAction___adLoadServiceQueue.size()=" + adLoadPlayManagerData.getAdLoadPlayServiceQueue().size());

        //first, check if there is already an instance of loaded ad, if there is, first return and wait for it to play
        //if there is not, do load action
        final AdInstanceService firstAvailableAdInFrontOfTheQueue =
                getFirstAvailableAdInFrontOfTheQueue(adLoadPlayManagerData.getAdLoadPlayServiceQueue(), canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList);
        // Front-of-queue path. A ready ad of a listed provider type was found, and
        // getFirstAvailableAdInFrontOfTheQueue has already removed it from the queue, so it is
        // played through play() instead of being loaded again.
        if (firstAvailableAdInFrontOfTheQueue != null) {
            Log.i(getManagerName(), "loadOneAndPlayOneAction___in front of The AdLoadPlayServiceQueue has available ad_" + firstAvailableAdInFrontOfTheQueue.getAdInstanceConfiguration().adProviderType + "_and is going to play");
            // the ad has been loaded successfully, play this ad
            play(firstAvailableAdInFrontOfTheQueue, new AbstractAdPlayCallbackListener() {
                @Override
                public void onAdPlayError(ErrorMsg errorMsg) {
                    super.onAdPlayError(errorMsg);
                    Log.i(getManagerName(), "loadOneAndPlayOneAction___in front of The AdLoadPlayServiceQueue has available ad_" + firstAvailableAdInFrontOfTheQueue.getAdInstanceConfiguration().adProviderType + "_but Play error,so stop");
                    // Any play error on this path ends the whole run with the play-end callback.
                    // The chained play in playOneAndLoadOneAction instead moves on to load the
                    // next ad.
                    handleAdInstanceConfigManagerCallBackPlayEnd(adInstanceConfigManagerCallBack, adLoadPlayManagerData);
                }

                @Override
                public void onAdClosed(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdClosed(adInstanceConfiguration);
                    Log.i(getManagerName(), "loadOneAndPlayOneAction___in front of The AdLoadPlayServiceQueue has available ad_" + firstAvailableAdInFrontOfTheQueue.getAdInstanceConfiguration().adProviderType + "_Play Closed");
                    // No increment is made here, because play() counts the close before calling
                    // this listener. For example, with limit 1 this ad closes, play() raises the
                    // count to 1, and 1 >= 1 ends the run.
                    int playSucceedTimes = adLoadPlayManagerData.getPlaySucceedTimes();
                    Log.i(getManagerName(), "loadOneAndPlayOneAction___adLoadPlayManagerData.getPlaySucceedTimes() =" + playSucceedTimes);

                    if (playSucceedTimes >= limitPlayNumber) {
                        Log.i(getManagerName(), "loadOneAndPlayOneAction___this PlayTimes has exceed limitPlayTimes and  stop load next");
                        // we'll play no more, return the callback
                        handleAdInstanceConfigManagerCallBackPlayEnd(adInstanceConfigManagerCallBack, adLoadPlayManagerData);
                        return;
                    } else {
                        Log.i(getManagerName(), "loadOneAndPlayOneAction___this PlayTimes does not  exceed  limitPlayTimes and will  load  next");
                        // Below the limit the chain goes on. The next step may find another ready
                        // listed ad, or it loads the new head.
                        loadOneAndPlayOneAction(adLoadPlayManagerData, limitPlayNumber, adInstanceConfigManagerCallBack, canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList);
                    }
                }
            });

            return;
        }

        //if there is no loaded ad instance in the queue, then do load
        BlockingQueue<AdInstanceService> adServiceQueue = adLoadPlayManagerData.getAdLoadPlayServiceQueue();
        // Peeked, not polled: the ad stays at the head while it loads. The success path hands it
        // to playOneAndLoadOneAction, which polls and plays it, and the error path polls it itself
        // before moving on.
        final AdInstanceService adInstanceService = adServiceQueue.peek();

        // An empty load-play queue ends the run here with the play-end callback.
        if (adInstanceService != null && adServiceQueue != null) {

            // Either kind of intercept skips the ad, since this chain both loads and plays it.
            if (isLoadActionIntercept(adInstanceService) || isPlayActionIntercept(adInstanceService)) {
                Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType + " is intercepted  and poll self to loadOneAndPlayOneAction");
                adServiceQueue.poll();
                // The chain continues before the skipped ad's listeners hear about it. They get
                // the AD_LOAD_EXCEED_LIMIT_TIMES error after the next step has started, or after
                // the play-end callback if the queue ran dry.
                loadOneAndPlayOneAction(adLoadPlayManagerData, limitPlayNumber, adInstanceConfigManagerCallBack, canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList);

                if (adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener != null) {
                    adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener.onAdLoadError(new ErrorMsg<AdInstanceConfiguration>(
                            LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorCode(),
                            LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorMsg(),
                            adInstanceService.getAdInstanceConfiguration()));

                }

                if (mAdLoadCallbackListener != null) {
                    mAdLoadCallbackListener.onAdLoadError(new ErrorMsg<AdInstanceConfiguration>(
                            LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorCode(),
                            LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorMsg(),
                            adInstanceService.getAdInstanceConfiguration()));

                }

                return;
            }

            Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType + " is not be intercepted,so start load ");

            // The chain advances only from this listener's success or error callback.
            adInstanceService.startLoadAD(new AbstractAdLoadCallbackListener() {
                @Override
                public void onAdLoadStart(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdLoadStart(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdLoadStart___" + adInstanceConfiguration.adProviderType);
                    if (adInstanceConfiguration.adLoadCallbackListener != null) {
                        //this is the 'seperate' ad load listener in this ad instance
                        adInstanceConfiguration.adLoadCallbackListener.onAdLoadStart(adInstanceConfiguration);
                    }
                    if (mAdLoadCallbackListener != null) {
                        //this is the 'global' ad load listener in this ad manager
                        mAdLoadCallbackListener.onAdLoadStart(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdLoadReceived(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdLoadReceived(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdLoadReceived___" + adInstanceConfiguration.adProviderType);
                    if (adInstanceConfiguration.adLoadCallbackListener != null) {
                        //this is the 'seperate' ad load listener in this ad instance
                        adInstanceConfiguration.adLoadCallbackListener.onAdLoadReceived(adInstanceConfiguration);
                    }
                    if (mAdLoadCallbackListener != null) {
                        //this is the 'global' ad load listener in this ad manager
                        mAdLoadCallbackListener.onAdLoadReceived(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdLoadSucceeded(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdLoadSucceeded(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdLoadSucceeded___" + adInstanceConfiguration.adProviderType);
                    if (adInstanceConfiguration.adLoadCallbackListener != null) {
                        //this is the 'seperate' ad load listener in this ad instance
                        adInstanceConfiguration.adLoadCallbackListener.onAdLoadSucceeded(adInstanceConfiguration);
                    }
                    if (mAdLoadCallbackListener != null) {
                        //this is the 'global' ad load listener in this ad manager
                        mAdLoadCallbackListener.onAdLoadSucceeded(adInstanceConfiguration);
                    }

                    // A missing status entry means the service is not in the current set. Success
                    // is still forwarded to the listeners, but the chain does not move on.
                    if (adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().get(adInstanceService.getAdInstanceConfigKeyData()) != null) {

                        // hasDealedNext lets only the first outcome for this ad advance the chain.
                        // A repeated success, or an error after it, is only logged and forwarded.
                        if (adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().get(adInstanceService.getAdInstanceConfigKeyData()).isHasDealedNext()) {
                            Log.i(getManagerName(), adInstanceConfiguration.adProviderType + "_Ad has dealed next ad ,so do nothing");
                        } else {

                            adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().get(adInstanceService.getAdInstanceConfigKeyData()).setHasDealedNext(true);

                            Log.i(getManagerName(), adInstanceConfiguration.adProviderType + "_Ad load Succeeded and play this and load next");
                            // playOneAndLoadOneAction first looks for a ready listed ad, which can
                            // be this one. Otherwise it polls the head, which is this ad as long
                            // as the queue has not changed meanwhile, and plays it.
                            playOneAndLoadOneAction(adLoadPlayManagerData, limitPlayNumber, adInstanceConfigManagerCallBack, canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList);
                        }
                    }
                }

                @Override
                public void onAdLoadError(ErrorMsg errorInfo) {
                    super.onAdLoadError(errorInfo);
                    Log.i(getManagerName(), "onAdLoadError___" + errorInfo.getAdInstanceConfiguration().adProviderType + " _" + errorInfo.toString());

                    // The same guard as on success applies, so a load that fails after the chain
                    // has already moved on does not move it a second time.
                    if (adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().get(adInstanceService.getAdInstanceConfigKeyData()) != null) {

                        if (adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().get(adInstanceService.getAdInstanceConfigKeyData()).isHasDealedNext()) {

                            Log.i(getManagerName(), errorInfo.getAdInstanceConfiguration().adProviderType + "_Ad has dealed next ad ,so do nothing");

                        } else {
                            adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().get(adInstanceService.getAdInstanceConfigKeyData()).setHasDealedNext(true);

                            if (adInstanceService.getAdInstanceConfiguration().isLoadErrorReloadSelf) {
                                Log.i(getManagerName(), errorInfo.getAdInstanceConfiguration().adProviderType + "_Ad Load Error and load self");
                                // Reload-self here is a standalone loadOneAd with no chain behind
                                // it, so its result does not advance this run.
                                loadOneAd(adInstanceService);
                            } else {
                                Log.i(getManagerName(), errorInfo.getAdInstanceConfiguration().adProviderType + "_Ad Load Error and do not load self");
                            }

                            // The failed ad leaves the head only now, right before recursing, so
                            // the next step looks at the ad behind it.
                            adServiceQueue.poll();
                            Log.i(getManagerName(), errorInfo.getAdInstanceConfiguration().adProviderType + "_Ad Load Error and play this and load next");

                            loadOneAndPlayOneAction(adLoadPlayManagerData, limitPlayNumber, adInstanceConfigManagerCallBack, canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList);
                        }
                    }

                    // The listeners hear about the error after the chain has already taken its
                    // next step.
                    if (adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener != null) {
                        //this is the 'seperate' ad load listener in this ad instance
                        adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener.onAdLoadError(errorInfo);
                    }
                    if (mAdLoadCallbackListener != null) {
                        //this is the 'global' ad load listener in this ad manager
                        mAdLoadCallbackListener.onAdLoadError(errorInfo);
                    }

                }
            });

        } else {
            Log.i(getManagerName(), "loadOneAndPlayOneAction___adLoadAndPlayServiceQueue is empty,loadOneAndPlayOneAction end, and handleAdInstanceConfigManagerCallBackPlayEnd");
            // we'll play no more, return the callback
            handleAdInstanceConfigManagerCallBackPlayEnd(adInstanceConfigManagerCallBack, adLoadPlayManagerData);
        }
    }

    private void startLoadOrderAdsWithNum(AdInstanceLoadAndPlayManagerData adLoadPlayManagerData,
                                                       int limitLoadNumber,final AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack) {

        if (limitLoadNumber == 0) {
            return;
        }
        // Batch load for loadAllAds. Up to limitLoadNumber ads are pulled off the load queue and
        // all started at once. The rest stay queued as replacements, which loadNextAd pulls when a
        // load fails for good.
        BlockingQueue<AdInstanceService> loadServiceQueue = adLoadPlayManagerData.getAdLoadServiceQueue();
        Log.i(getManagerName(), "startLoadOrderAdsWithNum: loadServiceQueue size =" + loadServiceQueue.size());

        List<AdInstanceService> needPreAdInstances = new ArrayList<>();

        AdInstanceService tempService ;
        // Services are polled until limitLoadNumber have been collected or the queue is empty.
        // Intercepted services are dropped from the queue and do not count towards the limit.
        while (needPreAdInstances.size() < limitLoadNumber) {
             tempService = loadServiceQueue.poll();
            if (tempService == null) {
                break;
            }

            if (tempService != null) {
                // Video and interstitial instances are both batch-loaded here, so the interstitial
                // strategy's load preloads its ads too.
                if (!isLoadActionIntercept(tempService)) {
                    needPreAdInstances.add(tempService);
                } else {
                    Log.i(getManagerName(), "startLoadOrderAdsWithNum:" + getAdProviderType(tempService) + "load intercepted");
                }
            }
        }

        // Nothing to load, either because the queue is empty or every polled ad was intercepted.
        // Load end goes straight to the given callback, and mLoadAllAdsCallBack keeps its old
        // value.
        if (needPreAdInstances.size() == 0) {
            Log.i(getManagerName(), "startLoadOrderAdsWithNum: no ads can loaded");
            handleAdInstanceConfigManagerCallBackLoadEnd(adInstanceConfigManagerCallBack, adLoadPlayManagerData);
            return;
        }

        Log.i(getManagerName(), "startLoadOrderAdsWithNum: remain services size =" + loadServiceQueue.size() + ", preload services size=" + needPreAdInstances.size());
        // Stored for loadNextAd, which takes no parameters and reports load end through this field
        // once the remaining queue is empty. A new loadAllAds run overwrites any callback still
        // waiting from an earlier one.
        mLoadAllAdsCallBack = adInstanceConfigManagerCallBack;

        for (AdInstanceService adInstanceService : needPreAdInstances) {
            // An ad already loading or loaded is skipped, yet it still took one place in the
            // batch. For example, a limit of 2 with A already loaded and B idle starts only B's
            // load.
            if(!adInstanceService.isLoaded() && !adInstanceService.isLoading()){
                AdInstanceConfiguration adInstanceConfiguration = adInstanceService.getAdInstanceConfiguration();
                Log.i(getManagerName(), "startLoadOrderAdsWithNum: adProviderType=" + adInstanceConfiguration.adProviderType + " start  load");
                loadAd(adInstanceService);
            }else{
                Log.i(getManagerName(), "startLoadOrderAdsWithNum:" + getAdProviderType(adInstanceService) + " isLoading or has loaded");
            }
        }
    }

    /**
     * Failure handler of loadAd: it chooses between one retry of the same ad and pulling the next
     * ad from the load queue. With reload-self on, the first failure finds the status unset, sets
     * it and reloads; the second failure finds it set and calls loadNextAd. With reload-self off,
     * the first failure sets it and calls loadNextAd.
     */
    public void retryOneTimeOrLoadNextAd(AdInstanceService adInstanceService) {
        if(adInstanceService == null){
            return;
        }
        int adProviderType = adInstanceService.getAdInstanceConfiguration().adProviderType;
        AdInstanceLoadAndPlayCallbackStatus adInstanceLoadAndPlayCallbackStatus = adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().get(adInstanceService.getAdInstanceConfigKeyData());
        // An instance without a status entry belongs to a configuration that produceAllAdInstances
        // replaced: it is neither retried nor carries on the chain with the new set.
        if(adInstanceLoadAndPlayCallbackStatus == null){
            Log.i(getManagerName(), "retryOneTimeOrLoadNextAd: "+getAdProviderType(adInstanceService)+ "is not in the current configuration");
            return;
        }
        if(adInstanceLoadAndPlayCallbackStatus.isHasDealedNext()){
            // if the load action of this instanceService has finished,
            // return, no need to continue loading
            // don't do any thing and go to the next
            Log.i(getManagerName(), "retryOneTimeOrLoadNextAd: "+getAdProviderType(adInstanceService)+ "has retry one time, can not again load, start load next");
            loadNextAd();
            return;
        }

        // An intercepted ad is not retried, and its status is left unset. Its listeners get
        // AD_LOAD_EXCEED_LIMIT_TIMES before the chain moves on.
        if(isLoadActionIntercept(adInstanceService)){
            Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType+" is Intercepted ");

            if (adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener != null) {
                adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener.onAdLoadError(new ErrorMsg<AdInstanceConfiguration>(LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorCode(),
                        LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorMsg(),
                        adInstanceService.getAdInstanceConfiguration()));
            }

            if (mAdLoadCallbackListener != null) {
                mAdLoadCallbackListener.onAdLoadError(new ErrorMsg<AdInstanceConfiguration>(LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorCode(),
                        LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorMsg(),
                        adInstanceService.getAdInstanceConfiguration()));

            }
            // if the load action of this instanceService has been intercepted,
            // return, no need to continue loading

            // don't do any thing and go to the next
            loadNextAd();
            return;
        }

        // This check is always true here, since a set status already returned above. The flag is
        // set before the retry starts, so the next failure of this ad takes the loadNextAd branch.
        if(!adInstanceLoadAndPlayCallbackStatus.isHasDealedNext()) {
            adInstanceLoadAndPlayCallbackStatus.setHasDealedNext(true);
            if(!adInstanceService.getAdInstanceConfiguration().isLoadErrorReloadSelf){
                Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType + "_Ad Load Error not allow reload self");
                loadNextAd();
                return;
            }
        }
        // Reached on the first error with reload-self on: the ad itself is retried once.
        Log.i(getManagerName(), "retryOneTimeOrLoadNextAd: adProviderType=" + adProviderType + " start first retry ");
        loadAd(adInstanceService);
    }

    /**
     * Pulls one replacement from the remaining load queue. When the queue is empty, the stored
     * loadAllAds callback gets load end once and is then cleared, so later failures find null and
     * report nothing.
     */
    private void loadNextAd(){
        AdInstanceService nextAd = adLoadPlayManagerData.getAdLoadServiceQueue().poll();
        if(nextAd == null){
            Log.i(getManagerName(), "loadNextAd: all ads had loaded ,can not load next ");
            handleAdInstanceConfigManagerCallBackLoadEnd(mLoadAllAdsCallBack, adLoadPlayManagerData);
            mLoadAllAdsCallBack = null;
            return;
        }
        // A replacement that is already loading or loaded is left alone, and no further ad is
        // pulled for this failure.
        if(!nextAd.isLoading() && !nextAd.isLoaded()){
            Log.i(getManagerName(), "loadNextAd: start load next ad"+getAdProviderType(nextAd));
            loadAd(nextAd);
        }else{
            Log.i(getManagerName(), "loadNextAd: "+getAdProviderType(nextAd)+  " isLoading or has loaded");
        }
    }



    /**
     * call the load action of the ad
     * @param adInstanceService
     */
    public void loadAd(final AdInstanceService adInstanceService){
        // Chained load used by the loadAllAds batch and by loadNextAd. It makes no intercept check
        // of its own, and a success raises the load counter.
        if(adInstanceService ==null){
            return;
        }
        adInstanceService.startLoadAD(new AbstractAdLoadCallbackListener() {
            @Override
            public void onAdLoadStart(AdInstanceConfiguration adInstanceConfiguration) {
                super.onAdLoadStart(adInstanceConfiguration);
                Log.i(getManagerName(), "onAdLoadStart___"+adInstanceConfiguration.adProviderType);
                if (adInstanceConfiguration.adLoadCallbackListener != null) {
                    //this is the 'seperate' ad load listener in this ad instance
                    adInstanceConfiguration.adLoadCallbackListener.onAdLoadStart(adInstanceConfiguration);
                }

                if (mAdLoadCallbackListener != null) {
                    //this is the 'global' ad load listener in this ad manager
                    mAdLoadCallbackListener.onAdLoadStart(adInstanceConfiguration);
                }
            }

            @Override
            public void onAdLoadReceived(AdInstanceConfiguration adInstanceConfiguration) {
                super.onAdLoadReceived(adInstanceConfiguration);
                Log.i(getManagerName(), "onAdLoadReceived___" + adInstanceConfiguration.adProviderType);
                if (adInstanceConfiguration.adLoadCallbackListener != null) {
                    //this is the 'seperate' ad load listener in this ad instance
                    adInstanceConfiguration.adLoadCallbackListener.onAdLoadReceived(adInstanceConfiguration);
                }
                if (mAdLoadCallbackListener != null) {
                    //this is the 'global' ad load listener in this ad manager
                    mAdLoadCallbackListener.onAdLoadReceived(adInstanceConfiguration);
                }
            }

            @Override
            public void onAdLoadSucceeded(AdInstanceConfiguration adInstanceConfiguration) {
                super.onAdLoadSucceeded(adInstanceConfiguration);

                Log.i(getManagerName(), "onAdLoadSucceeded___" + adInstanceConfiguration.adProviderType);
                // Counted so that the load end of loadAllAds tells a chain with a loaded ad from one
                // where every ad failed.
                adLoadPlayManagerData.setLoadSucceedTimes(adLoadPlayManagerData.getLoadSucceedTimes() + 1);

                if (adInstanceConfiguration.adLoadCallbackListener != null) {
                    //this is the 'seperate' ad load listener in this ad instance
                    adInstanceConfiguration.adLoadCallbackListener.onAdLoadSucceeded(adInstanceConfiguration);
                }
                if (mAdLoadCallbackListener != null) {
                    //this is the 'global' ad load listener in this ad manager
                    mAdLoadCallbackListener.onAdLoadSucceeded(adInstanceConfiguration);
                }
            }

            @Override
            public void onAdLoadError(ErrorMsg errorInfo) {
                super.onAdLoadError(errorInfo);
                Log.i(getManagerName(), "onAdLoadError___"+getAdProviderType(adInstanceService) + errorInfo.toString());

                // now allow subclass to make different  load retries action
                if (adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener != null) {
                    //this is the 'seperate' ad load listener in this ad instance
                    adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener.onAdLoadError(errorInfo);
                }
                if (mAdLoadCallbackListener != null) {
                    //this is the 'global' ad load listener in this ad manager
                    mAdLoadCallbackListener.onAdLoadError(errorInfo);
                }

                // Failures alone drive the batch on, and the listeners are told before this
                // decision. A success ends that ad's part without pulling another.
                retryOneTimeOrLoadNextAd(adInstanceService);
            }
        });
    }

    /**
     * Sequential load chain: it polls one ad, loads it, and on the outcome loads the next, until
     * limitLoadNumber successes or an empty queue. With limit 2 and [A, B, C] all succeeding, it
     * loads A, then B, and stops at count 2 with no callback. When ads fail, it keeps pulling
     * until the queue empties and load end is reported.
     */
    private void loadThisAndLoadNextAction(final AdInstanceLoadAndPlayManagerData adLoadPlayManagerData, final int limitLoadNumber,
                                            final AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack) {
        BlockingQueue<AdInstanceService> adServiceQueue = adLoadPlayManagerData.getAdLoadServiceQueue();
        Log.i(getManagerName(), "loadThisAndLoadNextAction___adLoadServiceQueue.size()=" + adServiceQueue.size());

        final AdInstanceService adInstanceService = adServiceQueue.poll();

        if (adInstanceService != null) {

            // The intercepted ad is already off the queue, so recursing moves on to the next. Its
            // listeners are told afterwards.
            if (isLoadActionIntercept(adInstanceService)) {

                Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType + " is Intercepted  and  to loadThisAndLoadNext");
                loadThisAndLoadNextAction(adLoadPlayManagerData, limitLoadNumber, adInstanceConfigManagerCallBack);

                if (adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener != null) {
                    adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener.onAdLoadError(new ErrorMsg<AdInstanceConfiguration>(
                            LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorCode(),
                            LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorMsg(),
                            adInstanceService.getAdInstanceConfiguration()));
                }
                if (mAdLoadCallbackListener != null) {
                    mAdLoadCallbackListener.onAdLoadError(new ErrorMsg<AdInstanceConfiguration>(
                            LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorCode(),
                            LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorMsg(),
                            adInstanceService.getAdInstanceConfiguration()));

                }
                return;
            }

            Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType + " is not be intercepted,so start load ");

            adInstanceService.startLoadAD(new AbstractAdLoadCallbackListener() {
                @Override
                public void onAdLoadStart(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdLoadStart(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdLoadStart___" + adInstanceConfiguration.adProviderType);

                    if (adInstanceConfiguration.adLoadCallbackListener != null) {
                        //this is the 'seperate' ad load listener in this ad instance
                        adInstanceConfiguration.adLoadCallbackListener.onAdLoadStart(adInstanceConfiguration);
                    }
                    if (mAdLoadCallbackListener != null) {
                        //this is the 'global' ad load listener in this ad manager
                        mAdLoadCallbackListener.onAdLoadStart(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdLoadReceived(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdLoadReceived(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdLoadReceived__" + adInstanceConfiguration.adProviderType);
                    if (adInstanceConfiguration.adLoadCallbackListener != null) {
                        //this is the 'seperate' ad load listener in this ad instance
                        adInstanceConfiguration.adLoadCallbackListener.onAdLoadReceived(adInstanceConfiguration);
                    }
                    if (mAdLoadCallbackListener != null) {
                        //this is the 'global' ad load listener in this ad manager
                        mAdLoadCallbackListener.onAdLoadReceived(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdLoadSucceeded(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdLoadSucceeded(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdLoadSucceeded___" + adInstanceConfiguration.adProviderType);

                    // The success is counted before the status guard, so the limit check below
                    // includes it.
                    adLoadPlayManagerData.setLoadSucceedTimes(adLoadPlayManagerData.getLoadSucceedTimes() + 1);

                    if (adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().get(adInstanceService.getAdInstanceConfigKeyData()) != null) {
                        if (adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().get(adInstanceService.getAdInstanceConfigKeyData()).isHasDealedNext()) {
                            Log.i(getManagerName(), adInstanceConfiguration.adProviderType + "_Ad has dealed next ad ,so do nothing");
                        } else {
                            adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().get(adInstanceService.getAdInstanceConfigKeyData()).setHasDealedNext(true);

                            final int loadSucceedTimes = adLoadPlayManagerData.getLoadSucceedTimes();
                            Log.i(getManagerName(), "adLoadPlayManagerData.getLoadSucceedTimes() =" + loadSucceedTimes);

                            if (loadSucceedTimes >= limitLoadNumber) {
                                // we'll load no more
                                Log.i(getManagerName(), "this Load Times has exceed limitLoadNumber and stop load next");
                            } else {
                                Log.i(getManagerName(), "this Load Times does not  exceed limitLoadNumber and will load next");
                                loadThisAndLoadNextAction(adLoadPlayManagerData, limitLoadNumber, adInstanceConfigManagerCallBack);
                            }
                        }
                    }
                    if (adInstanceConfiguration.adLoadCallbackListener != null) {
                        //this is the 'seperate' ad load listener in this ad instance
                        adInstanceConfiguration.adLoadCallbackListener.onAdLoadSucceeded(adInstanceConfiguration);
                    }
                    if (mAdLoadCallbackListener != null) {
                        //this is the 'global' ad load listener in this ad manager
                        mAdLoadCallbackListener.onAdLoadSucceeded(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdLoadError(ErrorMsg errorInfo) {
                    super.onAdLoadError(errorInfo);
                    Log.i(getManagerName(), "onAdLoadError___" + errorInfo.getAdInstanceConfiguration().adProviderType + " _" + errorInfo.toString());

                    if (adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().get(adInstanceService.getAdInstanceConfigKeyData()) != null) {
                        if (adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().get(adInstanceService.getAdInstanceConfigKeyData()).isHasDealedNext()) {
                            Log.i(getManagerName(), errorInfo.getAdInstanceConfiguration().adProviderType + "_Ad has dealed next ad ,so do nothing");
                        } else {
                            adLoadPlayManagerData.getAdLoaderConfigKeyDataAdCallbackStatusArrayMap().get(adInstanceService.getAdInstanceConfigKeyData()).setHasDealedNext(true);

                            // Reload-self runs loadOneAd beside the chain. The chain still moves
                            // on to the next ad right after.
                            if (adInstanceService.getAdInstanceConfiguration().isLoadErrorReloadSelf) {
                                Log.i(getManagerName(), errorInfo.getAdInstanceConfiguration().adProviderType + "_Ad Load Error and load self");
                                loadOneAd(adInstanceService);
                            } else {
                                Log.i(getManagerName(), errorInfo.getAdInstanceConfiguration().adProviderType + "_Ad Load Error and do not load self");
                            }

                            Log.i(getManagerName(), errorInfo.getAdInstanceConfiguration().adProviderType + "_Ad Load Error and load next");

                            loadThisAndLoadNextAction(adLoadPlayManagerData, limitLoadNumber, adInstanceConfigManagerCallBack);
                        }
                    }


                    if (adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener != null) {
                        //this is the 'seperate' ad load listener in this ad instance
                        adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener.onAdLoadError(errorInfo);
                    }

                    if (mAdLoadCallbackListener != null) {
                        //this is the 'global' ad load listener in this ad manager
                        mAdLoadCallbackListener.onAdLoadError(errorInfo);
                    }
                }
            });
        } else {
            Log.i(getManagerName(), "loadThisAndLoadNextAction___adLoadServiceQueue is empty\uff0cloadThisAndLoadNextAction end, and handleAdInstanceConfigManagerCallBackLoadEnd");
            // ad loading has come to an end
            handleAdInstanceConfigManagerCallBackLoadEnd(adInstanceConfigManagerCallBack, adLoadPlayManagerData);
        }
    }

    @Override
    public void loadOneAd(final AdInstanceService adInstanceService) {
        // Standalone load of one instance, used by loadAllWithTheSameTime and by the reload-self
        // and preload-next options. It checks the load intercept and forwards events to the two
        // listeners. It touches no counter, queue or status, so its result does not advance a
        // chain from here.
        Log.i(getManagerName(), "loadOneAd___start load one Ad, adProviderType = "+adInstanceService.getAdInstanceConfiguration().adProviderType);
        // An intercepted load is not started; both listeners get AD_LOAD_EXCEED_LIMIT_TIMES
        // instead.
        if (isLoadActionIntercept(adInstanceService)) {
            Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType + " is Intercepted ");
            if (adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener != null) {
                adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener.onAdLoadError(new ErrorMsg<AdInstanceConfiguration>(LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorCode(),
                        LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorMsg(),
                        adInstanceService.getAdInstanceConfiguration()));

            }

            if (mAdLoadCallbackListener != null) {
                mAdLoadCallbackListener.onAdLoadError(new ErrorMsg<AdInstanceConfiguration>(LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorCode(),
                        LoadError.AD_LOAD_EXCEED_LIMIT_TIMES.getErrorMsg(),
                        adInstanceService.getAdInstanceConfiguration()));

            }
            return;
        }

        Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType + " is not be intercepted,so start load ");
        adInstanceService.startLoadAD(new AbstractAdLoadCallbackListener() {
            @Override
            public void onAdLoadStart(AdInstanceConfiguration adInstanceConfiguration) {
                super.onAdLoadStart(adInstanceConfiguration);
                Log.i(getManagerName(), "onAdLoadStart___"+adInstanceConfiguration.adProviderType);
                if (adInstanceConfiguration.adLoadCallbackListener != null) {
                    //this is the 'seperate' ad load listener in this ad instance
                    adInstanceConfiguration.adLoadCallbackListener.onAdLoadStart(adInstanceConfiguration);
                }

                if (mAdLoadCallbackListener != null) {
                    //this is the 'global' ad load listener in this ad manager
                    mAdLoadCallbackListener.onAdLoadStart(adInstanceConfiguration);
                }
            }

            @Override
            public void onAdLoadReceived(AdInstanceConfiguration adInstanceConfiguration) {
                super.onAdLoadReceived(adInstanceConfiguration);
                Log.i(getManagerName(), "onAdLoadReceived___"+adInstanceConfiguration.adProviderType);
                if (adInstanceConfiguration.adLoadCallbackListener != null) {
                    //this is the 'seperate' ad load listener in this ad instance
                    adInstanceConfiguration.adLoadCallbackListener.onAdLoadReceived(adInstanceConfiguration);
                }
                if (mAdLoadCallbackListener != null) {
                    //this is the 'global' ad load listener in this ad manager
                    mAdLoadCallbackListener.onAdLoadReceived(adInstanceConfiguration);
                }
            }

            @Override
            public void onAdLoadSucceeded(AdInstanceConfiguration adInstanceConfiguration) {
                super.onAdLoadSucceeded(adInstanceConfiguration);
                Log.i(getManagerName(), "onAdLoadSucceeded___"+adInstanceConfiguration.adProviderType);
                if (adInstanceConfiguration.adLoadCallbackListener != null) {
                    //this is the 'seperate' ad load listener in this ad instance
                    adInstanceConfiguration.adLoadCallbackListener.onAdLoadSucceeded(adInstanceConfiguration);
                }

                if (mAdLoadCallbackListener != null) {
                    //this is the 'global' ad load listener in this ad manager
                    mAdLoadCallbackListener.onAdLoadSucceeded(adInstanceConfiguration);
                }
            }

            @Override
            public void onAdLoadError(ErrorMsg errorInfo) {
                super.onAdLoadError(errorInfo);
                Log.i(getManagerName(), "onAdLoadError___"+errorInfo.getAdInstanceConfiguration().adProviderType + " _"+errorInfo.toString());

                if (adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener != null) {
                    //this is the 'seperate' ad load listener in this ad instance
                    adInstanceService.getAdInstanceConfiguration().adLoadCallbackListener.onAdLoadError(errorInfo);
                }

                if (mAdLoadCallbackListener != null) {
                    //this is the 'global' ad load listener in this ad manager
                    mAdLoadCallbackListener.onAdLoadError(errorInfo);
                }
            }
        });
    }

    /**
     * Play-all chain over the play queue: each ad is polled and played. A close counts towards the
     * limit and plays the next ad, while an error plays the next without counting. With limit 2
     * and [A, B, C], A closes (1), B closes (2), 2 >= 2 gives play end, and C stays queued.
     */
    private void playThisAndPlayNextAction(final AdInstanceLoadAndPlayManagerData adLoadPlayManagerData, final int limitPlayNumber,
                                            final AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack) {
        BlockingQueue<AdInstanceService> adServiceQueue = adLoadPlayManagerData.getAdPlayServiceQueue();
        Log.i(getManagerName(), "playThisAndPlayNextAction____adServiceQueue.size()=" + adServiceQueue.size());

        final AdInstanceService adInstanceService = adServiceQueue.poll();

        if (adInstanceService != null) {

            // Only the play intercept is checked, since this chain does not load.
            if (isPlayActionIntercept(adInstanceService)) {
                Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType + " is Intercepted  and  to  PlayNext");
                playThisAndPlayNextAction(adLoadPlayManagerData, limitPlayNumber, adInstanceConfigManagerCallBack);

                if (adInstanceService.getAdInstanceConfiguration().adPlayCallbackListener != null) {
                    adInstanceService.getAdInstanceConfiguration().adPlayCallbackListener.onAdPlayError(new ErrorMsg<AdInstanceConfiguration>(
                            PlayError.AD_PLAY_EXCEED_LIMIT_TIMES.getErrorCode(),
                            PlayError.AD_PLAY_EXCEED_LIMIT_TIMES.getErrorMsg(),
                            adInstanceService.getAdInstanceConfiguration()));
                }
                if (mAdPlayCallbackListener != null) {
                    mAdPlayCallbackListener.onAdPlayError(new ErrorMsg<AdInstanceConfiguration>(
                            PlayError.AD_PLAY_EXCEED_LIMIT_TIMES.getErrorCode(),
                            PlayError.AD_PLAY_EXCEED_LIMIT_TIMES.getErrorMsg(),
                            adInstanceService.getAdInstanceConfiguration()));

                }
                return;
            }
            Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType + " is not be intercepted,so start play ");

            // The ad is played without a check that it is loaded. If the instance reports a play
            // error, the chain moves on.
            adInstanceService.startPlayAD(new AbstractAdPlayCallbackListener() {
                @Override
                public void onAdPlayError(ErrorMsg errorInfo) {
                    super.onAdPlayError(errorInfo);
                    Log.i(getManagerName(), "onAdPlayError___" + errorInfo.getAdInstanceConfiguration().adProviderType + " _"+errorInfo.toString());

                    Log.i(getManagerName(), errorInfo.getAdInstanceConfiguration().adProviderType + "_Ad PlayError and Play next");

                    // A play error does not count towards the limit. The next ad is played at
                    // once, and the listeners hear about the error afterwards.
                    playThisAndPlayNextAction(adLoadPlayManagerData, limitPlayNumber, adInstanceConfigManagerCallBack);

                    if (adInstanceService.getAdInstanceConfiguration().adPlayCallbackListener != null) {
                        adInstanceService.getAdInstanceConfiguration().adPlayCallbackListener.onAdPlayError(errorInfo);
                    }

                    if (mAdPlayCallbackListener != null) {
                        mAdPlayCallbackListener.onAdPlayError(errorInfo);
                    }
                }

                @Override
                public void onAdPlayStart(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdPlayStart(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdPlayStart___" + adInstanceConfiguration.adProviderType);

                    // On play start, the ad behind this one is offered to specialPreloadNextAd
                    // with this ad's configured delay, so a subclass can load it while this one
                    // shows. Nothing is offered when the queue is empty or the limit is already
                    // met.
                    AdInstanceService adNext = adServiceQueue.peek();
                    if (adNext != null) {
                        // The intercept checked is the playing ad's, not the next ad's.
                        if(!isLoadActionIntercept(adInstanceService)){
                            Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType+" is not be intercepted");
                            if (adLoadPlayManagerData.getPlaySucceedTimes() < limitPlayNumber) {
                                Log.i(getManagerName(), "this PlayTimes does not  exceed limitPlayTimes and deal specialPreloadNextAd");
                                specialPreloadNextAd(adInstanceConfiguration.preLoadNextAdDelayMilliseconds, adNext);
                            }
                        }
                    }

                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdPlayStart(adInstanceConfiguration);
                    }

                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdPlayStart(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdOpened(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdOpened(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdOpened___" + adInstanceConfiguration.adProviderType);

                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdOpened(adInstanceConfiguration);
                    }
                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdOpened(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdPlaySucceeded(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdPlaySucceeded(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdPlaySucceeded___" + adInstanceConfiguration.adProviderType);
                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdPlaySucceeded(adInstanceConfiguration);
                    }
                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdPlaySucceeded(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdEnded(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdEnded(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdEnded___" + adInstanceConfiguration.adProviderType);
                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdEnded(adInstanceConfiguration);
                    }
                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdEnded(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdClick(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdClick(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdClick___" + adInstanceConfiguration.adProviderType);
                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdClick(adInstanceConfiguration);
                    }
                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdClick(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdClosed(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdClosed(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdClosed___" + adInstanceConfiguration.adProviderType);

                    //classes that inherit it can override the method to save the data of each avd PlayTimes
                    savePlayTimes(adInstanceService);

                    // The count rises on close only, and only after savePlayTimes has run.
                    adLoadPlayManagerData.setPlaySucceedTimes(adLoadPlayManagerData.getPlaySucceedTimes() + 1);
                    final int playSucceedTimes = adLoadPlayManagerData.getPlaySucceedTimes();
                    Log.i(getManagerName(), "adLoadPlayManagerData.getPlaySucceedTimes() =" + playSucceedTimes);

                    // When the limit is reached, play end is reported. Otherwise the next ad is
                    // polled and played at once, before the reload and preload options below run.
                    if (playSucceedTimes >= limitPlayNumber) {
                        Log.i(getManagerName(), "thisPlayTimes has exceed limitPlayTimes and stop play next,and play end");
                        // we'll play no more, return the callback
                        handleAdInstanceConfigManagerCallBackPlayEnd(adInstanceConfigManagerCallBack, adLoadPlayManagerData);
                    } else {
                        Log.i(getManagerName(), "thisPlayTimes does not  exceed limitPlayTimesand will  play next");
                        playThisAndPlayNextAction(adLoadPlayManagerData, limitPlayNumber, adInstanceConfigManagerCallBack);
                    }
                    if(adInstanceConfiguration.isPlaySuccessReloadSelf){
                        Log.i(getManagerName(), adInstanceConfiguration.adProviderType+"_Ad closed, to reload self ");
                        loadOneAd(adInstanceService);
                    }else{
                        Log.i(getManagerName(),adInstanceConfiguration. adProviderType+"_Ad closed, do not to reload self ");
                    }

                    // Peeked after the chain has moved on, so this is the ad behind the one just
                    // started, or the head left in place by the play-end branch. Preload-next
                    // loads it with loadOneAd, outside the chain.
                    AdInstanceService currentAd = adServiceQueue.peek();

                    if(currentAd != null){
                        if(adInstanceConfiguration.isPlaySuccessPreloadNext){

                            Log.i(getManagerName(), adInstanceConfiguration.adProviderType+"_Ad closed, to preload next ");
                            loadOneAd(currentAd);

                        }else{
                            Log.i(getManagerName(),adInstanceConfiguration. adProviderType+"_ Ad closed, do not to preload next ");
                        }
                    }
                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdClosed(adInstanceConfiguration);
                    }
                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdClosed(adInstanceConfiguration);
                    }
                }
            });

        } else {
            Log.i(getManagerName(), "playThisAndPlayNextAction___adPlayServiceQueue is empty,playThisAndPlayNextAction end, and handleAdInstanceConfigManagerCallBackPlayEnd");
            // we'll play no more, return the callback
            handleAdInstanceConfigManagerCallBackPlayEnd(adInstanceConfigManagerCallBack, adLoadPlayManagerData);
        }
    }

    /**
     * Play step of the load-and-play chains. It plays a ready listed ad if one exists; otherwise
     * it polls the head and plays it. Each close or error hands control back to
     * loadOneAndPlayOneAction, so the two methods alternate until the limit or an empty queue ends
     * the run.
     */
    private void playOneAndLoadOneAction(final AdInstanceLoadAndPlayManagerData adLoadPlayManagerData, final int limitPlayNumber,
                                          final AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack, List<Integer> canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList) {
        Log.i(getManagerName(), "playOneAndLoadOneAction____adServiceQueue.size()=" + adLoadPlayManagerData.getAdLoadPlayServiceQueue().size());
        final AdInstanceService firstAvailableAdInFrontOfTheQueue =
                getFirstAvailableAdInFrontOfTheQueue(adLoadPlayManagerData.getAdLoadPlayServiceQueue(), canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList);

        // Same front-of-queue rule as in loadOneAndPlayOneAction, and a play error on this path
        // ends the run.
        if (firstAvailableAdInFrontOfTheQueue != null) {
            Log.i(getManagerName(), "playOneAndLoadOneAction____In Front Of The Queue has Available ad,is going to play");
            // the ad has been loaded successfully, play this ad
            play(firstAvailableAdInFrontOfTheQueue, new AbstractAdPlayCallbackListener() {
                @Override
                public void onAdPlayError(ErrorMsg errorMsg) {
                    super.onAdPlayError(errorMsg);
                    Log.i(getManagerName(), "playOneAndLoadOneAction____In Front Of The Queue has Available ad,to play,Play error");
                    handleAdInstanceConfigManagerCallBackPlayEnd(adInstanceConfigManagerCallBack, adLoadPlayManagerData);
                }

                @Override
                public void onAdClosed(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdClosed(adInstanceConfiguration);
                    Log.i(getManagerName(), "playOneAndLoadOneAction____In Front Of The Queue has Available ad,to play,Play end");
                    // As in loadOneAndPlayOneAction, play() has already counted this close.
                    int playSucceedTimes = adLoadPlayManagerData.getPlaySucceedTimes();
                    Log.i(getManagerName(), "playOneAndLoadOneAction____adLoadPlayManagerData.getPlaySucceedTimes() =" + playSucceedTimes);

                    if (playSucceedTimes >= limitPlayNumber) {
                        Log.i(getManagerName(), "playOneAndLoadOneAction____this PlayTimes has exceed limitPlayTimes and stop load next");
                        // we'll play no more, return the callback
                        handleAdInstanceConfigManagerCallBackPlayEnd(adInstanceConfigManagerCallBack, adLoadPlayManagerData);
                        return;
                    } else {
                        Log.i(getManagerName(), "playOneAndLoadOneAction____this PlayTimes does not  exceed limitPlayTimes and will  load  next");
                        // Below the limit, the next step goes through loadOneAndPlayOneAction,
                        // which may play another ready listed ad or load the head.
                        loadOneAndPlayOneAction(adLoadPlayManagerData, limitPlayNumber, adInstanceConfigManagerCallBack, canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList);
                    }

                }
            });


            return;
        }

        BlockingQueue<AdInstanceService> adServiceQueue = adLoadPlayManagerData.getAdLoadPlayServiceQueue();
        // Polled, not peeked: the ad leaves the queue whether its play succeeds or fails.
        final AdInstanceService adInstanceService = adServiceQueue.poll();

        if (adInstanceService != null) {

            // Either intercept skips the ad, and the chain continues in loadOneAndPlayOneAction.
            // The listeners then get AD_PLAY_EXCEED_LIMIT_TIMES, a play error here where the load
            // step reports a load error.
            if (isLoadActionIntercept(adInstanceService) || isPlayActionIntercept(adInstanceService)) {

                Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType + " is Intercepted  and  to loadOneAndPlayOne");
                loadOneAndPlayOneAction(adLoadPlayManagerData, limitPlayNumber, adInstanceConfigManagerCallBack, canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList);

                if (adInstanceService.getAdInstanceConfiguration().adPlayCallbackListener != null) {
                    adInstanceService.getAdInstanceConfiguration().adPlayCallbackListener.onAdPlayError(new ErrorMsg<AdInstanceConfiguration>(
                            PlayError.AD_PLAY_EXCEED_LIMIT_TIMES.getErrorCode(),
                            PlayError.AD_PLAY_EXCEED_LIMIT_TIMES.getErrorMsg(),
                            adInstanceService.getAdInstanceConfiguration()));
                }
                if (mAdPlayCallbackListener != null) {
                    mAdPlayCallbackListener.onAdPlayError(new ErrorMsg<AdInstanceConfiguration>(
                            PlayError.AD_PLAY_EXCEED_LIMIT_TIMES.getErrorCode(),
                            PlayError.AD_PLAY_EXCEED_LIMIT_TIMES.getErrorMsg(),
                            adInstanceService.getAdInstanceConfiguration()));

                }
                return;
            }
            Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType + " is not be intercepted,so start play ");

            // The chain continues only from onAdPlayError and onAdClosed below.
            adInstanceService.startPlayAD(new AbstractAdPlayCallbackListener() {
                @Override
                public void onAdPlayError(ErrorMsg errorInfo) {
                    super.onAdPlayError(errorInfo);
                    Log.i(getManagerName(), "onAdPlayError___" + errorInfo.getAdInstanceConfiguration().adProviderType + " _"+errorInfo.toString());

                    Log.i(getManagerName(), errorInfo.getAdInstanceConfiguration().adProviderType + "_Ad PlayError and load next");
                    // A play error does not count towards the limit, and the next step loads the
                    // new head.
                    loadOneAndPlayOneAction(adLoadPlayManagerData, limitPlayNumber, adInstanceConfigManagerCallBack, canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList);

                    if (adInstanceService.getAdInstanceConfiguration().adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceService.getAdInstanceConfiguration().adPlayCallbackListener.onAdPlayError(errorInfo);
                    }

                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdPlayError(errorInfo);
                    }
                }

                @Override
                public void onAdPlayStart(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdPlayStart(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdPlayStart___" + adInstanceConfiguration.adProviderType);

                    // Same preload offer as in the play-all chain, here for the next ad in the
                    // load-play queue.
                    AdInstanceService adNext = adServiceQueue.peek();
                    if (adNext != null) {
                        if(!isLoadActionIntercept(adInstanceService)){
                            Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType + " is not be intercepted");

                            if (adLoadPlayManagerData.getPlaySucceedTimes() < limitPlayNumber) {
                                Log.i(getManagerName(), "this PlayTimes does not  exceed limitPlayTimes and deal specialPreloadNextAd");
                                specialPreloadNextAd(adInstanceConfiguration.preLoadNextAdDelayMilliseconds, adNext);
                            }
                        }
                    }

                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdPlayStart(adInstanceConfiguration);
                    }
                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdPlayStart(adInstanceConfiguration);
                    }

                }

                @Override
                public void onAdOpened(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdOpened(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdOpened___" + adInstanceConfiguration.adProviderType);
                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdOpened(adInstanceConfiguration);
                    }
                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdOpened(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdClick(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdClick(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdClick___" + adInstanceConfiguration.adProviderType);
                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdClick(adInstanceConfiguration);
                    }
                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdClick(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdPlaySucceeded(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdPlaySucceeded(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdPlaySucceeded___" + adInstanceConfiguration.adProviderType);
                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdPlaySucceeded(adInstanceConfiguration);
                    }

                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdPlaySucceeded(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdEnded(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdEnded(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdEnded___" + adInstanceConfiguration.adProviderType);
                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdEnded(adInstanceConfiguration);
                    }

                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdEnded(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdClosed(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdClosed(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdClosed___" + adInstanceConfiguration.adProviderType);

                    //classes that inherit it can override the method to save the data of each avd PlayTimes
                    savePlayTimes(adInstanceService);

                    adLoadPlayManagerData.setPlaySucceedTimes(adLoadPlayManagerData.getPlaySucceedTimes() + 1);
                    final int playSucceedTimes = adLoadPlayManagerData.getPlaySucceedTimes();
                    Log.i(getManagerName(), "adLoadPlayManagerData.getPlaySucceedTimes() =" + playSucceedTimes);

                    // For example, with limit 3 and two closes already counted, this close makes 3
                    // and ends the run. Below the limit, loadOneAndPlayOneAction loads the next
                    // head.
                    if (playSucceedTimes >= limitPlayNumber) {
                        Log.i(getManagerName(), "this PlayTimes has exceed limitPlayTimes and stop load next");
                        // we'll play no more, return the callback
                        handleAdInstanceConfigManagerCallBackPlayEnd(adInstanceConfigManagerCallBack, adLoadPlayManagerData);
                    } else {
                        Log.i(getManagerName(), "this PlayTimes does not  exceed limitPlayTimes and will  load  next");
                        loadOneAndPlayOneAction(adLoadPlayManagerData, limitPlayNumber, adInstanceConfigManagerCallBack, canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList);
                    }

                    if (adInstanceConfiguration.isPlaySuccessReloadSelf) {
                        Log.i(getManagerName(), adInstanceConfiguration.adProviderType + " _Ad Play closed , to reload self ");
                        loadOneAd(adInstanceService);
                    } else {
                        Log.i(getManagerName(), adInstanceConfiguration.adProviderType + " _Ad Play closed , do not to reload self ");
                    }

                    // Peeked after the chain step above, which leaves the ad it starts loading at
                    // the head of the queue.
                    AdInstanceService currentAd = adServiceQueue.peek();

                    if (currentAd != null) {

                        if (adInstanceConfiguration.isPlaySuccessPreloadNext) {

                            Log.i(getManagerName(), adInstanceConfiguration.adProviderType + "_Ad closed, to preload next ");
                            loadOneAd(currentAd);
                        } else {
                            Log.i(getManagerName(), adInstanceConfiguration.adProviderType + " _Ad closed, do not to preload next ");
                        }
                    }

                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdClosed(adInstanceConfiguration);
                    }

                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdClosed(adInstanceConfiguration);
                    }
                }
            });
        } else {
            Log.i(getManagerName(), "playOneAndLoadOneAction___LoadPlayServiceQueue is empty,playOneAndLoadOneAction end, and handleAdInstanceConfigManagerCallBackPlayEnd");
            // we'll play no more, return the callback
            handleAdInstanceConfigManagerCallBackPlayEnd(adInstanceConfigManagerCallBack, adLoadPlayManagerData);
        }
    }

    /*
     *--------------------------------------------------PUBLIC  CALLBACK  HANDLE   METHOD------------------------------------------------------------
     */

    private void handleAdInstanceConfigManagerCallBackPlayEnd(AdInstanceConfigManagerCallBack adInstanceManagerCallBack, AdInstanceLoadAndPlayManagerData adLoadPlayManagerData) {

        // The callback receives the manager's own data object, which every caller here passes
        // anyway. A null callback leaves the end of the run unreported.
        if (adInstanceManagerCallBack != null) {
            Log.i(getManagerName(), "handleAdInstanceConfigManagerCallBackPlayEnd");
            adInstanceManagerCallBack.onAdsPlayEnd(this.adLoadPlayManagerData);
        }
    }

    private void handleAdInstanceConfigManagerCallBackLoadEnd(AdInstanceConfigManagerCallBack adInstanceManagerCallBack, AdInstanceLoadAndPlayManagerData adLoadPlayManagerData) {

        // Same contract for load end: the manager's own data object, and nothing happens for a
        // null callback.
        if (adInstanceManagerCallBack != null) {
            Log.i(getManagerName(), "handleAdInstanceConfigManagerCallBackLoadEnd");
            adInstanceManagerCallBack.onAdsLoadEnd(this.adLoadPlayManagerData);
        }
    }

    // first ad in the queue that is in the list, already loaded and not intercepted
    private AdInstanceService getFirstAvailableAdInFrontOfTheQueue(BlockingQueue<AdInstanceService> adServiceQueue, List<Integer> canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList) {
        // Front-of-queue lookup for the play lists; a null or empty list turns it off. Otherwise
        // the whole queue is scanned in order, not just its head. It looks for the first ad whose
        // provider type is listed, whose status is AD_STATUS_LOAD_LOAD_READY, and which passes
        // both intercept checks.
        if (canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList == null || canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList.size() == 0) {
            return null;
        }
        // The search works on a copy, so polling does not remove anything from the real queue; the
        // chosen ad alone is removed from it, so the chain does not load and play it again.
        BlockingQueue<AdInstanceService> realAdQueue = new LinkedBlockingQueue<>();
        realAdQueue.addAll(adServiceQueue);

        int size = realAdQueue.size();
        for (int i = 0; i < size; i++) {
            AdInstanceService item = realAdQueue.poll();

            // Example: queue [A of type 1, idle; B of type 2, ready] with list [2]. A is not
            // listed, B matches and is taken out of the real queue, and A stays at the head.
            if (item != null && canPlayIfAvailableAdInFrontOfTheQueueAdProviderTypeList.contains(item.getAdInstanceConfiguration().adProviderType)) {
                if (item.getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
                    //play the loaded ads in the front of the queue  and the ads can not be intercepted!!!!!!!!
                    if (!isLoadActionIntercept(item) && !isPlayActionIntercept(item)) {
                        adServiceQueue.remove(item);
                        return item;
                    }
                }
            }
        }
        return null;
    }

    // keep only ads whose provider type is in the list
    private void filterWorkQueue(BlockingQueue<AdInstanceService> adServiceQueue, List<Integer> canLoadPlayIfAvailableAdProviderTypeList) {
        // Removes, in place, each ad whose provider type is not listed. For example, a queue of
        // types [1, 2, 3] with list [1, 3] leaves [1, 3]. The removed ads are gone from this queue
        // for the rest of the run.
        if (canLoadPlayIfAvailableAdProviderTypeList == null
                || canLoadPlayIfAvailableAdProviderTypeList.size() == 0) {
            return;
        }


        Iterator<AdInstanceService> iterator = adServiceQueue.iterator();

        while (iterator.hasNext()) {
            AdInstanceService item = iterator.next();
            if (!canLoadPlayIfAvailableAdProviderTypeList.contains(item.getAdInstanceConfiguration().adProviderType)) {
                //remove it!!!!
                adServiceQueue.remove(item);
            }
        }
    }

    /*
     *--------------------------------------------------SINGLE AD  ACTION  INTERREFACE  METHOD------------------------------------------------------------
     */

    /**
     * show a ad
     * @param adInstanceService
     */
    @Override
    public void play(AdInstanceService adInstanceService) {
        // Plays one ad outside any chain, with the instance's own and the manager-wide listeners
        // only.
        play(adInstanceService, null);
    }

    /**
     * show a ad
     * @param adInstanceService
     * @param extendedAdPlayCallbackListener
     */
    @Override
    public void play(AdInstanceService adInstanceService, final AbstractAdPlayCallbackListener extendedAdPlayCallbackListener) {

        Log.i(getManagerName(), "play___play one adInstanceService,adProviderType = "+adInstanceService.getAdInstanceConfiguration().adProviderType);
        if (adInstanceService != null) {

            // An intercepted play is not started; all three listeners get
            // AD_PLAY_EXCEED_LIMIT_TIMES. The chains that pass an extended listener end their run
            // on that error.
            if (isPlayActionIntercept(adInstanceService)) {
                Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType + " is Intercepted  and  stop play");

                if (adInstanceService.getAdInstanceConfiguration().adPlayCallbackListener != null) {
                    adInstanceService.getAdInstanceConfiguration().adPlayCallbackListener.onAdPlayError(new ErrorMsg<AdInstanceConfiguration>(
                            PlayError.AD_PLAY_EXCEED_LIMIT_TIMES.getErrorCode(),
                            PlayError.AD_PLAY_EXCEED_LIMIT_TIMES.getErrorMsg(),
                            adInstanceService.getAdInstanceConfiguration()));
                }

                if (mAdPlayCallbackListener != null) {
                    mAdPlayCallbackListener.onAdPlayError(new ErrorMsg<AdInstanceConfiguration>(
                            PlayError.AD_PLAY_EXCEED_LIMIT_TIMES.getErrorCode(),
                            PlayError.AD_PLAY_EXCEED_LIMIT_TIMES.getErrorMsg(),
                            adInstanceService.getAdInstanceConfiguration()));

                }

                if (extendedAdPlayCallbackListener != null) {
                    extendedAdPlayCallbackListener.onAdPlayError(new ErrorMsg<AdInstanceConfiguration>(
                            PlayError.AD_PLAY_EXCEED_LIMIT_TIMES.getErrorCode(),
                            PlayError.AD_PLAY_EXCEED_LIMIT_TIMES.getErrorMsg(),
                            adInstanceService.getAdInstanceConfiguration()));

                }

                return;
            }

            Log.i(getManagerName(), adInstanceService.getAdInstanceConfiguration().adProviderType + " is not be intercepted,so start play ");

            // Each event goes to the instance's listener, then the manager-wide one, then the
            // extended one. A chain listening through the extended listener therefore acts last.
            adInstanceService.startPlayAD(new AbstractAdPlayCallbackListener() {
                @Override
                public void onAdPlayError(ErrorMsg errorInfo) {
                    super.onAdPlayError(errorInfo);
                    Log.i(getManagerName(), "onAdPlayError___" + errorInfo.getAdInstanceConfiguration().adProviderType + " _"+errorInfo.toString());

                    if (adInstanceService.getAdInstanceConfiguration().adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceService.getAdInstanceConfiguration().adPlayCallbackListener.onAdPlayError(errorInfo);
                    }

                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdPlayError(errorInfo);
                    }
                    if (extendedAdPlayCallbackListener != null) {
                        extendedAdPlayCallbackListener.onAdPlayError(errorInfo);
                    }
                }

                @Override
                public void onAdPlayStart(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdPlayStart(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdPlayStart___" + adInstanceConfiguration.adProviderType);

                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdPlayStart(adInstanceConfiguration);
                    }

                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdPlayStart(adInstanceConfiguration);
                    }

                    if (extendedAdPlayCallbackListener != null) {
                        extendedAdPlayCallbackListener.onAdPlayStart(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdOpened(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdOpened(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdOpened___" + adInstanceConfiguration.adProviderType);

                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdOpened(adInstanceConfiguration);
                    }

                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdOpened(adInstanceConfiguration);
                    }
                    if (extendedAdPlayCallbackListener != null) {
                        extendedAdPlayCallbackListener.onAdOpened(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdPlaySucceeded(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdPlaySucceeded(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdPlaySucceeded___" + adInstanceConfiguration.adProviderType);
                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdPlaySucceeded(adInstanceConfiguration);
                    }

                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdPlaySucceeded(adInstanceConfiguration);
                    }
                    if (extendedAdPlayCallbackListener != null) {
                        extendedAdPlayCallbackListener.onAdPlaySucceeded(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdClick(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdClick(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdClick___" + adInstanceConfiguration.adProviderType);

                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdClick(adInstanceConfiguration);
                    }

                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdClick(adInstanceConfiguration);
                    }
                    if (extendedAdPlayCallbackListener != null) {
                        extendedAdPlayCallbackListener.onAdClick(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdEnded(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdEnded(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdEnded___" + adInstanceConfiguration.adProviderType);

                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdEnded(adInstanceConfiguration);
                    }

                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdEnded(adInstanceConfiguration);
                    }
                    if (extendedAdPlayCallbackListener != null) {
                        extendedAdPlayCallbackListener.onAdEnded(adInstanceConfiguration);
                    }
                }

                @Override
                public void onAdClosed(AdInstanceConfiguration adInstanceConfiguration) {
                    super.onAdClosed(adInstanceConfiguration);
                    Log.i(getManagerName(), "onAdClosed___" + adInstanceConfiguration.adProviderType);

                    //classes that inherit it can override the method to save the data of each avd PlayTimes
                    savePlayTimes(adInstanceService);

                    // Counted here for plays outside the chains too, and before the extended
                    // listener runs. This is what lets the front-of-queue chain steps read an
                    // already-raised count.
                    adLoadPlayManagerData.setPlaySucceedTimes(adLoadPlayManagerData.getPlaySucceedTimes() + 1);

                    if (adInstanceConfiguration.adPlayCallbackListener != null) {
                        //this is the 'seperate' ad play listener in this ad instance
                        adInstanceConfiguration.adPlayCallbackListener.onAdClosed(adInstanceConfiguration);
                    }

                    if (mAdPlayCallbackListener != null) {
                        //this is the 'global' ad play listener in this ad manager
                        mAdPlayCallbackListener.onAdClosed(adInstanceConfiguration);
                    }
                    if (extendedAdPlayCallbackListener != null) {
                        extendedAdPlayCallbackListener.onAdClosed(adInstanceConfiguration);
                    }
                }
            });
        } else {
            Log.i(getManagerName(), "play___, this adInstanceService is null");

            if (adInstanceService.getAdInstanceConfiguration() != null) {
                if (adInstanceService.getAdInstanceConfiguration().adPlayCallbackListener != null) {
                    adInstanceService.getAdInstanceConfiguration().adPlayCallbackListener.onAdPlayError(new ErrorMsg<AdInstanceConfiguration>(
                            PlayError.AD_DO_NOT_LOADED.getErrorCode(),
                            PlayError.AD_DO_NOT_LOADED.getErrorMsg(),
                            adInstanceService.getAdInstanceConfiguration(),
                            "this adInstanceService can not be null"));

                }
            }
        }
    }

    /**
     * stop all loaded request and played ads
     */
    @Override
    public void stopAllAdsAction() {
        // Delegates to clearWorkQueue on the manager data; no instance service is called here.
        adLoadPlayManagerData.clearWorkQueue();
    }

    /**
     * destory all AD INSTANCE  SERVICE
     */
    @Override
    public void destroyAllAds() {
        // Destroys every service in the cache queue, including services that share a key. The maps
        // and queues themselves are emptied only by the next produceAllAdInstances.
        int size = adLoadPlayManagerData.getAdCacheServiceQueue().size();
        Log.i(getManagerName(), "destroyAllAds___, size=" + size);
        for (AdInstanceService item : adLoadPlayManagerData.getAdCacheServiceQueue()) {

            if (item != null) {
                item.destroyADInstance();
            }
        }

        // Clearing also empties the list for any other holder of it. Nulling the field makes
        // isInited false, so initialize is accepted again.
        if (adInstancesConfigurations != null) {
            adInstancesConfigurations.clear();
            adInstancesConfigurations = null;
        }
    }

    protected String getManagerName() {
        // Used as the log tag and in the null-configuration message. Subclasses can override it to
        // tell managers apart in the logs.
        return DEFAULT_MANAGER_NAME;
    }

    /*
     *--------------------------------------------------ADINSTANCEINTERCEPTSERVICE  METHOD START------------------------------------------------------------
     */

    /**
     *  you can override this method to decide a ad action(load or play ) is  or not intercepted=====when we decide a ad instance can  load or play,the method will be  called  firstly
     * @param adInstanceService
     * @return
     */
    @Override
    public boolean isLoadActionIntercept(AdInstanceService adInstanceService){
        // By default nothing is intercepted, so every load goes ahead. An override affects the
        // batch, chain, retry and standalone loads, the front-of-queue lookup, and whether the
        // preload hook is offered on play start.
        return false;
    }
    @Override
    public boolean isPlayActionIntercept(AdInstanceService adInstanceService){
        // By default nothing is intercepted. This check is consulted by play(), the play-all
        // chain, both load-and-play steps and the front-of-queue lookup, and an intercepted ad is
        // reported with AD_PLAY_EXCEED_LIMIT_TIMES.
        return false;
    }

    /**
     * you can override this method to decide a ad action(load or play ) is  or not intercepted
     * @param adInstanceService
     * @return
     */
    @Override
    public boolean isInterceptByPosition(AdInstanceService adInstanceService){
        return false;
    }
    @Override
    public boolean isInterceptByPlacementId(AdInstanceService adInstanceService){
        return false;
    }
    @Override
    public boolean isInterceptByAdProviderType(AdInstanceService adInstanceService){
        return false;
    }
    @Override
    public boolean isInterceptByVideoPlayTimesLimit(AdInstanceService adInstanceService){
        return false;
    }

    /*
     *--------------------------------------------------ADINSTANCESAVEPLAYTIMESSERVICE  METHOD START------------------------------------------------------------
     */

    /**
     * save the data of one playTimes
     *
     * called when an ad is closed; override it if you count the play times
     *
     * @param adInstanceService
     */
    @Override
    public void savePlayTimes(AdInstanceService adInstanceService){

    }

    /*
     *--------------------------------------------------ADINSTANCEPRELOADSERVICE METHOD START------------------------------------------------------------
     */

    /**
     * when you play a 'Ad',there will be at least one  'Ad'  behind this one in the 'playQueue',
     * and when you want to  preload it before the user has completely finished watching this ad,
     * you can invoke this interface
     *
     * @param delayMilliseconds
     * @param adInstanceService
     */
    @Override
    public void specialPreloadNextAd(long delayMilliseconds, AdInstanceService adInstanceService){

    }

}
