/*
 * Wraps the Google Mobile Ads RewardedVideoAd for one configured placement and activity, reporting
 * its progress as EnumAdStatus values. init reads the activity and placement id and registers this
 * service for that activity's lifecycle, so onResume and onPause can forward to the ad. It also
 * attaches a listener that turns load, open, close, click, failure and completion callbacks into
 * status changes. startLoad and startPlay gate on the ad and on the current status. A granted
 * reward is passed back as a need_reward flag in the configuration's extra callback data. init has
 * to run first, and destroyInstance clears the ad but not the lifecycle registration.
 */
package com.elrania.adlibrary.ad.adinstance.admob;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lannolin.joybar.lifecyclelistener.LifecycleManager;
import com.lannolin.joybar.lifecyclelistener.util.CheckUtils;

import java.util.HashMap;
import java.util.Map;

import me.elrania.baseadlibrary.ad.abstracts.AbstractAdInstanceService;
import me.elrania.baseadlibrary.ad.abstracts.AbstractVideoAdInstanceService;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class AdmobVideoServiceImpl extends AbstractVideoAdInstanceService {

    private static final String TAG = "AdmobVideoServiceImpl";

    private static final String AD_NAME = "AdConfigLog AdmobVideoServiceImpl";

    /**
     * Key set to true in the extra callback data when the ad grants a reward; it is public so
     * callers can look up that entry.
     */
    public static final String NEED_REWARD = "need_reward";


    /**
     * Obtained in init and cleared by destroyInstance; when it is null, load, play, resume and
     * pause all skip the ad.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private LifecycleManager lifecycleManager;
    /**
     * Activity taken from the configuration; it is used for lifecycle registration and passed to
     * resume and pause.
     */
    private Activity mActivity;
    /**
     * Checked in init, but loads read the placement id straight from the configuration.
     */
    private String adUnitId;

    private String mLastPlacement;

    public static AdmobVideoServiceImpl getInstance(){
        return AdmobVideoServiceImpl.AdmobServiceImplHolder.INSTANCE;

    }

    /**
     * Same lazy holder pattern: the instance is created on the first getInstance call, with JVM
     * class initialisation guarding it.
     */
    private static class AdmobServiceImplHolder{
        private static AdmobVideoServiceImpl INSTANCE = new AdmobVideoServiceImpl();
    }

    @Override
    protected void init() {

        mActivity = CheckUtils.checkNotNull(getAdInstanceConfiguration().activity
        ,"admob  rewarded activity cannot be null");
        adUnitId = CheckUtils.checkNotNull(getAdInstanceConfiguration().adPlacementId
                ,"admob  rewarded adUnitId cannot be null");

        // A new LifecycleManager is made on every init, including the re-init after a placement
        // change, and each one registers this service again.
        lifecycleManager = new LifecycleManager(getAdName());
        // Registration errors are only logged, so init still goes on to create the ad.
        try {
            lifecycleManager.registerLifecycleListener(mActivity, AdmobVideoServiceImpl.this);
        }catch (Exception e){
            Log.e(TAG,"e = "+e.getMessage());
        }

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        mRewardedVideoAd.setRewardedVideoAdListener(new AdRewardedVideoAdListener());

        mLastPlacement = getAdInstanceConfiguration().adPlacementId;
        Log.i(getAdName(), " PlacementId = " + getAdInstanceConfiguration().adPlacementId);

    }

    @Override
    protected void startLoad() {
        if(mRewardedVideoAd == null){
            Log.i(TAG, "admob rewarded null == mInterstitialAd");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_NOT_INIT);
        }else if(getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_START || getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_IS_LOADING){
            Log.i(TAG, "admob rewarded is loading");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_IS_LOADING);
        }else if(mRewardedVideoAd.isLoaded()){
            Log.i(TAG, "admob rewarded is Loaded");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
        }else{
            // A changed placement re-runs init, which also repeats the activity lookup and
            // lifecycle registration.
            if(!mLastPlacement.equals(getAdInstanceConfiguration().adPlacementId)){
                Log.i(getAdName(), "update PlacementId = " + getAdInstanceConfiguration().adPlacementId);
                init();
            }

            Log.i(TAG, "Admob rewarded start load");
            Log.i(TAG,"admob adPlacementId ="+ getAdInstanceConfiguration().adPlacementId);
            // Setting LOAD_START before loadAd also makes the status check above block a second
            // request while this one runs.
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_START);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The placement id is passed with each loadAd call instead of being fixed on the ad.
            mRewardedVideoAd.loadAd(getAdInstanceConfiguration().adPlacementId,adRequest);
        }
    }

    @Override
    protected void startPlay() {
        if (mRewardedVideoAd == null) {
            Log.i(TAG, "Admob rewarded mRewardedVideoAd == null");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
        }else if(!mRewardedVideoAd.isLoaded()){
            Log.i(TAG, "Admob rewarded is not ready");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        }else{
            Log.i(TAG, "Admob rewarded start show");
            mRewardedVideoAd.show();
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);
        }
    }

    /**
     * mActivity and the lifecycle registration are kept, so onResume and onPause keep being called
     * and skip the null ad.
     */
    @Override
    protected void destroyInstance() {
        mRewardedVideoAd = null;
    }

    @Override
    protected String getAdName() {
        return AD_NAME;
    }

    /**
     * Does nothing for the ad if init never ran or destroyInstance cleared it; the lifecycle
     * listener stays registered after destroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(mActivity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(mActivity);
        }
    }

    /**
     * Replaces the configuration's extra callback data with a new map holding only
     * need_reward=true; nothing in this class sets it back.
     */
    private void doReward(){
        Map<String, Object> extraCallBack= new HashMap<>();
        extraCallBack.put(NEED_REWARD,true);
        getAdInstanceConfiguration().setExtraCallBackMapData(extraCallBack);
    }

    /**
     * Inner, non-static listener, so each callback calls setAdStatus and reads mRewardedVideoAd on
     * this service.
     */
    class AdRewardedVideoAdListener implements RewardedVideoAdListener{

        @Override
        public void onRewardedVideoAdLoaded() {
            Log.i(TAG, "admob  rewarded  onRewardedVideoAdLoaded : "+
                    mRewardedVideoAd.getResponseInfo().getMediationAdapterClassName());
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY,AbstractAdInstanceService.AD_CALL_BACK_LOAD_READY);
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Log.i(TAG, "admob  rewarded  onRewardedVideoAdOpened");
            // Opening reports only IS_PLAYING; PLAY_COMPLETE comes later from
            // onRewardedVideoCompleted.
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
        }

        @Override
        public void onRewardedVideoStarted() {
            Log.i(TAG, "admob  rewarded  onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Log.i(TAG, "admob  rewarded  onRewardedVideoAdClosed");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            Log.i(TAG, "admob  rewarded  onRewarded=" + rewardItem.getAmount());
            doReward();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            // Leaving the application is counted as a click on the ad.
            Log.i(TAG, "admob  rewarded  rewarded  onRewardedVideoAdLeftApplication");
            // 点击
            Log.i(TAG, "onClicked");
            setAdStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Log.i(TAG, "admob  rewarded  onRewardedVideoAdFailedToLoad,errorCode="+errorCode);
            // A failed load moves the status off LOAD_START, which lets startLoad request again.
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
        }

        @Override
        public void onRewardedVideoCompleted() {
            Log.i(TAG, "admob  rewarded  onRewardedVideoCompleted");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
        }
    }
}
