/*
 * Wraps an AbstractADInstanceManagerService delegate and forwards every load, play, stop and
 * destroy call to it unchanged. When the proxy builds the default delegate itself, it plugs in
 * play-count limits by ad provider type, placement id, position and video list name. Counts are
 * read from and written to SPOneDayLimitTimesUtils under keys built from configuration values plus
 * the suffix constants below. A blocked check also sends an analytics event. The query helpers at
 * the end scan the delegate's cache queue for a loaded ad of a given type that no limit blocks, so
 * the limit readers and savePlayTimesByAdInstance must keep using the same keys.
 */
package me.elrania.baseadlibrary.ad.scheme;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.lannolin.joybar.lifecyclelistener.util.CheckUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import me.elrania.baseadlibrary.ad.abstracts.AbstractAdPlayCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdInstanceService;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdLoadCallbackListener;
import me.elrania.baseadlibrary.ad.abstracts.interfaces.AdPlayCallbackListener;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;
import me.elrania.baseadlibrary.ad.data.EnumAdType;
import me.elrania.baseadlibrary.ad.scheme.data.AdInstanceLoadAndPlayManagerData;
import me.elrania.baseadlibrary.ad.scheme.data.VideoListLimitData;
import me.elrania.baseadlibrary.ad.scheme.interfaces.ADInstanceManagerService;
import me.elrania.baseadlibrary.config.abstracts.AdInstanceConfigManagerCallBack;
import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;
import me.elrania.baseadlibrary.utils.NetUtils;
import me.elrania.baseadlibrary.utils.SPOneDayLimitTimesUtils;
import me.elrania.baseadlibrary.utils.TrackerAnalytics;

public class ADInstanceProxyManagerService implements ADInstanceManagerService {

    private static final String TAG="ProxyManagerService";
    /**
     * Suffixes appended to a configuration value to form a counter key; for example placement id
     * "abc" plus SP_PLACE_MENT_ONE_DAY_PLAY reads and writes the key "abcplace_ment_one_day_play".
     * The readers and savePlayTimesByAdInstance must build the same strings, or a limit would read
     * a counter that is never increased.
     */
    private static final String SP_AD_OFFER_INSTALL = "ad_offer_install";
    private static final String SP_PLACE_MENT_ONE_DAY_PLAY = "place_ment_one_day_play";
    private static final String SP_AD_PLAY_BY_POSITION = "ad_play_by_position";
    private static final String SP_AD_PLAY_BY_LIST_NAME = "ad_play_by_list_name";
    /**
     * Receives all forwarded calls; its cache queue is what the availability helpers scan.
     */
    private AbstractADInstanceManagerService abstractADInstanceManagerService;
    /**
     * May be null. While it is null, the video-list limit never blocks and no video-list count is
     * saved.
     */
    private VideoListLimitData videoListLimitData;
    private Context mContext;
    /**
     * Used as the log tag by the limit checks; the constructor that takes a ready-made delegate
     * leaves it at TAG.
     */
    private String managerName =TAG;


    /**
     * Builds the default delegate, so the four limit checks and the play-count saving below are
     * active, but the video-list limit stays off until setVideoListLimitData is called.
     */
    public ADInstanceProxyManagerService(Context context, String managerName) {
        this.mContext = CheckUtils.checkNotNull(context);
        this.managerName = managerName;
        this.abstractADInstanceManagerService = defaultAbstractADInstanceManagerService(managerName);
    }

    /**
     * Uses the given delegate as is, so its own intercept and save methods decide the limits; only
     * getAvailableAdProviderType(adType, list) still calls this class's default checks directly.
     */
    public  ADInstanceProxyManagerService(Context context,AbstractADInstanceManagerService abstractADInstanceManagerService) {
        this.mContext = CheckUtils.checkNotNull(context);
        this.abstractADInstanceManagerService = CheckUtils.checkNotNull(abstractADInstanceManagerService);
    }


    /**
     * Same as the name-only constructor but with the video-list limit already set, so video ads
     * are also counted and limited per list key.
     */
    public ADInstanceProxyManagerService(Context context, VideoListLimitData videoListLimitData,String managerName) {
        this.mContext = CheckUtils.checkNotNull(context);
        this.managerName = managerName;
        this.videoListLimitData = videoListLimitData;
        this.abstractADInstanceManagerService = defaultAbstractADInstanceManagerService(managerName);
    }



    /**
     * Initialization and configuration calls go straight to the delegate; the proxy keeps no copy
     * of the configuration list.
     */
    public void initialize(Context context, List<AdInstanceConfiguration> adInstanceConfigurationList) {
        abstractADInstanceManagerService.initialize(context, adInstanceConfigurationList);
    }

    public void initialize(Context context, List<AdInstanceConfiguration> adInstanceConfigurationList, AdLoadCallbackListener adLoadCallbackListener) {
        abstractADInstanceManagerService.initialize(context, adInstanceConfigurationList, adLoadCallbackListener);
    }

    public void initialize(Context context, List<AdInstanceConfiguration> adInstanceConfigurationList, AdLoadCallbackListener adLoadCallbackListener, AdPlayCallbackListener adPlayCallbackListener) {
        abstractADInstanceManagerService.initialize(context, adInstanceConfigurationList, adLoadCallbackListener, adPlayCallbackListener);
    }

    public void resetConfigurations(List<AdInstanceConfiguration> adInstanceConfigurationList) {
        abstractADInstanceManagerService.resetConfigurations(adInstanceConfigurationList);
    }

    public void reInitializeConfig(AdInstanceService adInstanceService, AdInstanceConfiguration adInstanceConfiguration) {
        abstractADInstanceManagerService.reInitializeConfig(adInstanceService,adInstanceConfiguration);
    }

    /**
     * All load and play overloads below forward their arguments unchanged, so limits, exclude
     * lists and callbacks are handled by the delegate.
     */
    @Override
    public void loadAllAds() {
        abstractADInstanceManagerService.loadAllAds();
    }

    @Override
    public void loadAllAds(int limitLoadNumber) {
        abstractADInstanceManagerService.loadAllAds(limitLoadNumber);
    }

    @Override
    public void loadAllAds(int limitLoadNumber, List<Integer> originalAdTypeList) {
        abstractADInstanceManagerService.loadAllAds(limitLoadNumber, originalAdTypeList);
    }

    @Override
    public void loadAllAds(int limitLoadNumber, List<Integer> originalAdTypeList, AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack) {
        abstractADInstanceManagerService.loadAllAds(limitLoadNumber, originalAdTypeList, adInstanceConfigManagerCallBack);
    }

    @Override
    public void loadAllWithTheSameTime() {
        abstractADInstanceManagerService.loadAllWithTheSameTime();
    }

    @Override
    public void loadOneAd(AdInstanceService adInstanceService) {
        abstractADInstanceManagerService.loadOneAd(adInstanceService);
    }

    @Override
    public void loadOneAndPlayOne() {
        abstractADInstanceManagerService.loadOneAndPlayOne();
    }

    @Override
    public void loadOneAndPlayOne(int limitPlayNumber) {
        abstractADInstanceManagerService.loadOneAndPlayOne(limitPlayNumber);
    }

    @Override
    public void loadOneAndPlayOne(int limitPlayNumber, AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack) {
        abstractADInstanceManagerService.loadOneAndPlayOne(limitPlayNumber, adInstanceConfigManagerCallBack);
    }

    @Override
    public void loadOneAndPlayOne(int limitPlayNumber, AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack, List<Integer> originalAdTypeList) {
        abstractADInstanceManagerService.loadOneAndPlayOne(limitPlayNumber, adInstanceConfigManagerCallBack, originalAdTypeList);
    }

    @Override
    public void loadOneAndPlayOne(int limitPlayNumber, AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack, List<Integer> excludeAdTypeList, List<Integer> notIncludeSpecialAdTypeList) {
        abstractADInstanceManagerService.loadOneAndPlayOne(limitPlayNumber, adInstanceConfigManagerCallBack, excludeAdTypeList, notIncludeSpecialAdTypeList);
    }

    @Override
    public void playOneAndLoadNext() {
        abstractADInstanceManagerService.playOneAndLoadNext();
    }

    @Override
    public void playOneAndLoadNext(int limitPlayNumber) {
        abstractADInstanceManagerService.playOneAndLoadNext(limitPlayNumber);
    }

    @Override
    public void playOneAndLoadNext(int limitPlayNumber, AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack) {
        abstractADInstanceManagerService.playOneAndLoadNext(limitPlayNumber, adInstanceConfigManagerCallBack);
    }

    @Override
    public void playOneAndLoadNext(int limitPlayNumber, AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack, List<Integer> excludeAdTypeList) {
        abstractADInstanceManagerService.playOneAndLoadNext(limitPlayNumber, adInstanceConfigManagerCallBack, excludeAdTypeList);
    }

    @Override
    public void playOneAndLoadNext(int limitPlayNumber, AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack, List<Integer> excludeAdTypeList, List<Integer> notIncludeSpecialAdTypeList) {
        abstractADInstanceManagerService.playOneAndLoadNext(limitPlayNumber, adInstanceConfigManagerCallBack, excludeAdTypeList, notIncludeSpecialAdTypeList);
    }

    @Override
    public void playAllAds() {
        abstractADInstanceManagerService.playAllAds();
    }

    @Override
    public void playAllAds(int limitPlayNumber) {
        abstractADInstanceManagerService.playAllAds(limitPlayNumber);
    }

    @Override
    public void playAllAds(int limitPlayNumber, AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack) {
        abstractADInstanceManagerService.playAllAds(limitPlayNumber, adInstanceConfigManagerCallBack);
    }

    @Override
    public void playAllAds(int limitPlayNumber, AdInstanceConfigManagerCallBack adInstanceConfigManagerCallBack, List<Integer> originalAdTypeList) {
        abstractADInstanceManagerService.playAllAds(limitPlayNumber, adInstanceConfigManagerCallBack, originalAdTypeList);
    }

    @Override
    public void play(AdInstanceService adInstanceService) {
        abstractADInstanceManagerService.play(adInstanceService);
    }

    @Override
    public void play(AdInstanceService adInstanceService,AbstractAdPlayCallbackListener abstractAdPlayCallbackListener) {
        abstractADInstanceManagerService.play(adInstanceService,abstractAdPlayCallbackListener);
    }


    @Override
    public void stopAllAdsAction() {
        abstractADInstanceManagerService.stopAllAdsAction();
    }

    @Override
    public void destroyAllAds() {
        abstractADInstanceManagerService.destroyAllAds();
    }


    /**
     * Blocks when the provider's recorded count has reached its limit. The count comes from
     * getPlayTimesByAdInstance, which gives 0 for ad types other than video and interstitial, so
     * those are blocked only by a limit of 0 or less. Example: limit 5, already played 5, and 5 >=
     * 5 blocks.
     */
    private boolean defaultInterceptByAdProviderType(AdInstanceService adInstanceService) {
        AdInstanceService mAdInstanceService = CheckUtils.checkNotNull(adInstanceService,"adInstanceService can not be null");
        AdInstanceConfiguration adInstanceConfiguration = mAdInstanceService.getAdInstanceConfiguration();
        int aDAlreadyPlayTimes = getPlayTimesByAdInstance(mAdInstanceService);
        int limitPlayTimes = adInstanceConfiguration.playTimesByAdProviderType;
        boolean result = aDAlreadyPlayTimes >= limitPlayTimes;
        Log.d(managerName, "AdConfigLog 广告商播放总次数 defaultInterceptByAdProviderType adProviderType=" + adInstanceConfiguration.adProviderType+"_aDAlreadyPlayTimes="+aDAlreadyPlayTimes+"_limitPlayTimes="+limitPlayTimes+ " 是否禁止播放 "+result);
        // handleInterceptGA sends an event only when result is true, so passing checks are silent.
        handleInterceptGA(result,adInstanceConfiguration,"exceed_play_times_by_ad_provider_type",adInstanceConfiguration.adProviderType+"");
        return result;
    }

    /**
     * Reads the per-placement counter every time, but savePlayTimesByAdInstance increases it only
     * when isAddPlayTimesByAdPlacementId is set; without that flag the count stays where it is and
     * the limit never moves closer.
     */
    private boolean defaultInterceptByPlacementId(AdInstanceService adInstanceService) {
        AdInstanceService mAdInstanceService = CheckUtils.checkNotNull(adInstanceService,"adInstanceService can not be null");
        AdInstanceConfiguration adInstanceConfiguration =  mAdInstanceService.getAdInstanceConfiguration();
        int aDAlreadyPlayTimes = SPOneDayLimitTimesUtils.getAlreadyRecordTimesByRecordTAG(mContext, adInstanceConfiguration.adPlacementId + SP_PLACE_MENT_ONE_DAY_PLAY);
        int limitPlayTimes = adInstanceConfiguration.playTimesByAdPlacementId;
        boolean result = aDAlreadyPlayTimes >= limitPlayTimes;
        Log.d(managerName, "AdConfigLog 广告商单个placement id 播放总次数defaultInterceptByPlacementId adProviderType=" + adInstanceConfiguration.adProviderType+"_adPlacementId="+adInstanceConfiguration.adPlacementId+"_aDAlreadyPlayTimes="+aDAlreadyPlayTimes+"_limitPlayTimes="+limitPlayTimes+ " 是否禁止播放 "+result);
        handleInterceptGA(result,adInstanceConfiguration,"exceed_play_times_by_ad_placement_id",adInstanceConfiguration.adPlacementId+"");
        return result;
    }

    /**
     * Same pattern keyed by the configured position number; the counter grows only for
     * configurations with isAddPlayTimesByAdPosition.
     */
    private boolean defaultInterceptByAdPosition(AdInstanceService adInstanceService) {
        AdInstanceService mAdInstanceService = CheckUtils.checkNotNull(adInstanceService,"adInstanceService can not be null");
        AdInstanceConfiguration adInstanceConfiguration = mAdInstanceService.getAdInstanceConfiguration();
        int adPosition = adInstanceConfiguration.position;
        int aDAlreadyPlayTimes = SPOneDayLimitTimesUtils.getAlreadyRecordTimesByRecordTAG(mContext, adPosition + SP_AD_PLAY_BY_POSITION);
        int limitPlayTimes = adInstanceConfiguration.playTimesByAdPosition;
        Log.d(managerName, "defaultInterceptByAdPosition adProviderType=" + adInstanceConfiguration.adProviderType+"_adPosition="+adPosition+"_aDAlreadyPlayTimes="+aDAlreadyPlayTimes+"_limitPlayTimes="+limitPlayTimes);
        boolean result=aDAlreadyPlayTimes >= limitPlayTimes;
        handleInterceptGA(result,adInstanceConfiguration,"exceed_play_times_by_ad_position",adInstanceConfiguration.position+"");
        return result;
    }



    /**
     * Applies only to video ads and only while videoListLimitData is set; otherwise it returns
     * false without logging or sending an event. The counter key is the list's key name, so every
     * video ad played under the same list shares one total.
     */
    private boolean defaultInterceptByVideoListName(AdInstanceService adInstanceService) {
        AdInstanceService mAdInstanceService = CheckUtils.checkNotNull(adInstanceService,"adInstanceService can not be null");
        AdInstanceConfiguration adInstanceConfiguration = mAdInstanceService.getAdInstanceConfiguration();
        boolean result=false;
        if(videoListLimitData!=null &&mAdInstanceService.getAdInstanceConfiguration().adType== EnumAdType.AD_TYPE_VIDEO) {
            int aDAlreadyPlayTimes = SPOneDayLimitTimesUtils.getAlreadyRecordTimesByRecordTAG(mContext, this.videoListLimitData.getVideoListKeyName() + SP_AD_PLAY_BY_LIST_NAME);
            int limitPlayTimes = videoListLimitData.getTotalLimit();
            Log.d(managerName, "defaultInterceptByVideoListName adProviderType=" + adInstanceConfiguration.adProviderType + "_videoListLimitData.getVideoListName()=" + this.videoListLimitData.getVideoListKeyName() + "_aDAlreadyPlayTimes=" + aDAlreadyPlayTimes + "_limitPlayTimes=" + limitPlayTimes);
            result = aDAlreadyPlayTimes >= limitPlayTimes;
            handleInterceptGA(result, adInstanceConfiguration, "exceed_play_times_by_ad_videoStrategy",this.videoListLimitData.getVideoListKeyName());
        }

        return result;

    }




    /**
     * Records one play in every counter that applies to this instance, matching the keys the limit
     * checks read. Video ads go to the provider counter with the configured hours value, and
     * interstitials go to the provider-type key with SP_AD_OFFER_INSTALL. Placement and position
     * counters are added only when their flags are set, and the video-list counter only for video
     * ads while a list is set. Other ad types update no provider counter.
     */
    private void savePlayTimesByAdInstance(AdInstanceService adInstanceService) {
        AdInstanceConfiguration adInstanceConfiguration = adInstanceService.getAdInstanceConfiguration();
        if(adInstanceConfiguration.adType== EnumAdType.AD_TYPE_VIDEO){
            SPOneDayLimitTimesUtils.saveVideoPlayTimesAdProviderType(mContext,adInstanceConfiguration.adProviderType,adInstanceConfiguration.videoAdPlayTimesData.hours);
        }else if(adInstanceConfiguration.adType== EnumAdType.AD_TYPE_INTERSTITIAL){
            SPOneDayLimitTimesUtils.saveRecordTimesByAdRecordTAG(mContext, (adInstanceConfiguration.adProviderType + SP_AD_OFFER_INSTALL));
        }
        if(adInstanceConfiguration.isAddPlayTimesByAdPlacementId) {
            SPOneDayLimitTimesUtils.saveRecordTimesByAdRecordTAG(mContext, (adInstanceConfiguration.adPlacementId + SP_PLACE_MENT_ONE_DAY_PLAY));
        }
        if(adInstanceConfiguration.isAddPlayTimesByAdPosition){
            SPOneDayLimitTimesUtils.saveRecordTimesByAdRecordTAG(mContext, (adInstanceConfiguration.position + SP_AD_PLAY_BY_POSITION));
        }
        if(videoListLimitData!=null &&adInstanceService.getAdInstanceConfiguration().adType== EnumAdType.AD_TYPE_VIDEO){
            SPOneDayLimitTimesUtils.saveRecordTimesByAdRecordTAG(mContext, (videoListLimitData.getVideoListKeyName() + SP_AD_PLAY_BY_LIST_NAME));
        }

    }

    /**
     * Mirrors the provider part of savePlayTimesByAdInstance: video and interstitial ads read the
     * same stores they are written to, and any other type reports 0 plays.
     */
    private int getPlayTimesByAdInstance(AdInstanceService adInstanceService) {
        AdInstanceConfiguration adInstanceConfiguration = adInstanceService.getAdInstanceConfiguration();
        if(adInstanceConfiguration.adType== EnumAdType.AD_TYPE_VIDEO){
            return SPOneDayLimitTimesUtils.getVideoADAlreadyPlayTimesByAdProviderType(mContext, adInstanceConfiguration.adProviderType,adInstanceConfiguration.videoAdPlayTimesData.hours);
        }else if(adInstanceConfiguration.adType== EnumAdType.AD_TYPE_INTERSTITIAL){
            return SPOneDayLimitTimesUtils.getAlreadyRecordTimesByRecordTAG(mContext, (adInstanceConfiguration.adProviderType  + SP_AD_OFFER_INSTALL));
        }else{
            return 0;
        }
    }




    /**
     * The anonymous delegate routes every limit hook and savePlayTimes back to this proxy's
     * private methods, so the proxy's mContext, managerName and current videoListLimitData are
     * used for each check.
     */
    private AbstractADInstanceManagerService  defaultAbstractADInstanceManagerService(final String managerName){
        return new AbstractADInstanceManagerService() {
            @Override
            protected String getManagerName() {
                return managerName;
            }
            // The checks short-circuit in the order provider type, placement id, video list,
            // position. The first one that blocks stops the rest, so at most one analytics event
            // is sent per call. Load and play use the same rule, so an ad that has reached its
            // limit is neither loaded nor played.
            @Override
            public boolean isLoadActionIntercept(AdInstanceService adInstanceService) {
                return isInterceptByAdProviderType(adInstanceService) || isInterceptByPlacementId(adInstanceService)
                        || isInterceptByVideoPlayTimesLimit(adInstanceService)|| isInterceptByPosition(adInstanceService);
            }

            @Override
            public boolean isPlayActionIntercept(AdInstanceService adInstanceService) {
                return isInterceptByAdProviderType(adInstanceService) || isInterceptByPlacementId(adInstanceService)
                        || isInterceptByVideoPlayTimesLimit(adInstanceService)|| isInterceptByPosition(adInstanceService);
            }

            @Override
            public boolean isInterceptByAdProviderType(AdInstanceService adInstanceService) {
                return defaultInterceptByAdProviderType(adInstanceService);
            }

            @Override
            public boolean isInterceptByPlacementId(AdInstanceService adInstanceService) {
                return defaultInterceptByPlacementId(adInstanceService);
            }

            @Override
            public boolean isInterceptByPosition(AdInstanceService adInstanceService) {
                return defaultInterceptByAdPosition(adInstanceService);
            }

            @Override
            public boolean isInterceptByVideoPlayTimesLimit(AdInstanceService adInstanceService) {
                return defaultInterceptByVideoListName(adInstanceService);
            }

            @Override
            public void savePlayTimes(AdInstanceService adInstanceService) {
                savePlayTimesByAdInstance(adInstanceService);
            }

            // After the parent handling, a non-negative delay on a non-interstitial ad starts a
            // timer that calls loadOneAd on the same instance when it finishes. The 50 ms ticks do
            // nothing, so only the finish matters. A delay of 0 reloads at the timer's first
            // finish; a negative delay or an interstitial ad skips the reload.
            @Override
            public void specialPreloadNextAd(long delayTime, final AdInstanceService adInstanceService) {
                super.specialPreloadNextAd(delayTime, adInstanceService);
                Log.d(getManagerName(),"special Preload NextAd,milliseconds="+delayTime+",adProviderType="+adInstanceService.getAdInstanceConfiguration().adProviderType);
                if(delayTime>=0 && adInstanceService.getAdInstanceConfiguration().adType!= EnumAdType.AD_TYPE_INTERSTITIAL ) {
                    new CountDownTimer(delayTime, 50) {


                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            Log.d(getManagerName(), "time finish ,will  special Preload NextAd");
                            loadOneAd(adInstanceService);
                        }

                    }.start();
                }else {
                    Log.d(getManagerName(), "will not special Preload NextAd");
                }
            }
        };
    }

    /**
     * Exposes the delegate's state; the helpers below read its cache queue from here.
     */
    public AdInstanceLoadAndPlayManagerData getAdLoadPlayManagerData(){
        return this.abstractADInstanceManagerService.getAdLoadPlayManagerData();
    }

    /**
     * Returns true when any cached instance is in the load-ready state, without applying any play
     * limit. It iterates the collection returned by CheckUtils.getSnapshot instead of the queue
     * itself.
     */
    public boolean hasAvailableAdInstance(){
        Collection<AdInstanceService> coll= CheckUtils.getSnapshot(getAdLoadPlayManagerData().getAdCacheServiceQueue());
        Iterator<AdInstanceService> iterator=coll.iterator();
        while (iterator.hasNext()){
            AdInstanceService adInstanceService=iterator.next();
            if(adInstanceService.getAdStatus()== EnumAdStatus.AD_STATUS_LOAD_LOAD_READY)
                return true;
        }
        return false;
    }



    /**
     * Returns the provider type of the first cached ad that matches the type, is load-ready, and
     * is not blocked by the delegate's play check, or -1 if none matches. Because the play check
     * runs for each ready candidate, a blocked one may send an analytics event even though nothing
     * is played.
     */
    public int getAvailableAdProviderType(EnumAdType adType){
        Collection<AdInstanceService> coll= CheckUtils.getSnapshot(getAdLoadPlayManagerData().getAdCacheServiceQueue());
        Iterator<AdInstanceService> iterator=coll.iterator();
        while (iterator.hasNext()){
            AdInstanceService adInstanceService=iterator.next();
            if(adInstanceService.getAdInstanceConfiguration().adType==adType && adInstanceService.getAdStatus()== EnumAdStatus.AD_STATUS_LOAD_LOAD_READY && !this.abstractADInstanceManagerService.isPlayActionIntercept(adInstanceService) )
                return adInstanceService.getAdInstanceConfiguration().adProviderType;
        }
        return -1;
    }

    /**
     * Like the single-argument version, but it calls this class's default checks directly in the
     * order provider, position, placement, video list, whatever delegate is in use. It then also
     * requires the provider type to be in adProviderTypeList. A ready, unblocked ad outside the
     * list is skipped and scanning goes on; for example, with list [2, 5] and ready ads of types 3
     * then 5, it returns 5.
     */
    public int getAvailableAdProviderType(EnumAdType adType, List<Integer> adProviderTypeList){
        Collection<AdInstanceService> coll= CheckUtils.getSnapshot(getAdLoadPlayManagerData().getAdCacheServiceQueue());
        Iterator<AdInstanceService> iterator=coll.iterator();
        while (iterator.hasNext()){
            AdInstanceService adInstanceService=iterator.next();
            if(adInstanceService.getAdInstanceConfiguration().adType==adType && adInstanceService.getAdStatus()== EnumAdStatus.AD_STATUS_LOAD_LOAD_READY &&!defaultInterceptByAdProviderType(adInstanceService) &&!defaultInterceptByAdPosition(adInstanceService)  &&!defaultInterceptByPlacementId(adInstanceService)  &&!defaultInterceptByVideoListName(adInstanceService)    ) {
                Log.d(TAG," nterstitialAdList "+adProviderTypeList.toString());
                Log.d(TAG,"has cache "+adInstanceService.getAdInstanceConfiguration().adProviderType);
                if(adProviderTypeList.contains(adInstanceService.getAdInstanceConfiguration().adProviderType)) {
                    Log.d(TAG,"cache return");
                    return   adInstanceService.getAdInstanceConfiguration().adProviderType;
                }
            }
        }
        return  -1;
    }


    /**
     * Same selection as getAvailableAdProviderType(adType), but returns the instance itself, or
     * null when no cached ad qualifies.
     */
    public AdInstanceService getAvailableAdProvider(EnumAdType adType){
        Collection<AdInstanceService> coll= CheckUtils.getSnapshot(getAdLoadPlayManagerData().getAdCacheServiceQueue());
        Iterator<AdInstanceService> iterator=coll.iterator();
        while (iterator.hasNext()){
            AdInstanceService adInstanceService=iterator.next();
            if(adInstanceService.getAdInstanceConfiguration().adType==adType && adInstanceService.getAdStatus()== EnumAdStatus.AD_STATUS_LOAD_LOAD_READY && !this.abstractADInstanceManagerService.isPlayActionIntercept(adInstanceService) )
                return adInstanceService;
        }
        return null;
    }

    /**
     * Takes effect on the next check or save. A different key name switches to a different
     * counter, and null turns the video-list limit off.
     */
    public void setVideoListLimitData(VideoListLimitData videoListLimitData) {
        this.videoListLimitData = videoListLimitData;
    }

    /**
     * Sends an event only for a blocked check. The first argument is "ad_instance_" plus the
     * provider type, the second is the limit name, and the label gets "_VPN" appended when
     * NetUtils.checkVPN is true. Example: provider 3, placement "abc" behind a VPN gives
     * "ad_instance_3", "exceed_play_times_by_ad_placement_id" and "abc_VPN".
     */
    private void handleInterceptGA(boolean isIntercept,AdInstanceConfiguration config,String recordName,String describe){
        if(!isIntercept)
            return;
        String label=NetUtils.checkVPN(mContext.getApplicationContext())?(describe+ "_VPN"):describe;
        TrackerAnalytics.getInstance().sentEvent("ad_instance_"+config.adProviderType,recordName,label);
    }
}
