/*
 * Wraps an SDK RewardedVideoAd in a singleton ad service that maps load and play requests and the
 * rewarded-video callbacks onto EnumAdStatus through setAdStatus. init creates the ad from the
 * configuration's key. In debug mode, as reported by AdConfigManager, init also replaces the SDK's
 * test-device list. startLoad reports the current state or calls loadAd directly on the calling
 * thread. No placement-change check or lock is used here.
 */
package com.elrania.adlibrary.ad.adinstance.fb;

import android.util.Log;

import com.elrania.adlibrary.adConfig.AdConfigManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

import me.elrania.baseadlibrary.ad.abstracts.AbstractVideoAdInstanceService;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class FbVideoServiceImpl extends AbstractVideoAdInstanceService {

    private static final String TAG = "FbVideoServiceImpl";
    public static FbVideoServiceImpl getInstance() {
        return FbVideoServiceImpl.FbServiceImplHolder.INSTANCE;
    }

    private static final String AD_NAME = "FbVideoServiceImpl";

    private RewardedVideoAd rewardedVideoAd;


    @Override
    protected void init() {
        Log.e(TAG, TAG+" init key: " + getAdInstanceConfiguration().key);
        // Passes the configuration's key, not an adPlacementId, as the ad's identifier.
        rewardedVideoAd = new RewardedVideoAd(getAdInstanceConfiguration().activity,getAdInstanceConfiguration().key);
        if (AdConfigManager.Companion.getInstance().isDebug()){
            // Clearing first drops earlier registrations, so only the listed id is added
            // afterwards.
            AdSettings.clearTestDevices();
            List<String> testList = new ArrayList<>();
            testList.add("17e64b8c-9f39-4b8f-90a8-b49473e96cad");
            AdSettings.addTestDevices(testList);
        }


    }

    @Override
    protected void startLoad() {
        if (null== rewardedVideoAd){
            Log.i(TAG, getAdName() + " null == mInterstitialAd");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_NOT_INIT);
            return;
        }
        // While a load is pending, a repeat call only reports IS_LOADING and does not call loadAd
        // again.
        if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_START || getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_IS_LOADING) {
            Log.i(TAG, getAdName() + " is Loading");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_IS_LOADING);
        }else {
            if (rewardedVideoAd.isAdLoaded()){
                Log.i(TAG, getAdName() + " is Loaded");
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
            }else {
                // The load runs on the calling thread. LOAD_START is set first, so a second call
                // before a callback arrives only reports IS_LOADING.
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_START);
                rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(new FbVideoAdListener()).build());
                Log.i(TAG, getAdName() + " start load");
            }
        }

    }

    @Override
    protected void startPlay() {
        // A null ad gives NOT_INIT, an unloaded ad gives IS_NOT_READY, and a loaded ad is shown
        // and marked PLAY_START.
        if (rewardedVideoAd == null){
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
            return;
        }
        if (!rewardedVideoAd.isAdLoaded()){
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
            return;
        }
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()){
            rewardedVideoAd.show();
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);
        }else {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        }

    }

    @Override
    protected void destroyInstance() {
        // Nulling the field makes later startLoad and startPlay calls report NOT_INIT until init
        // runs again.
        if (rewardedVideoAd != null){
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    /**
     * Separates completion from closing: onRewardedVideoCompleted gives PLAY_COMPLETE and
     * onRewardedVideoClosed gives PLAY_CLOSED. Every onError is reported as LOAD_FAIL.
     */
    class FbVideoAdListener implements RewardedVideoAdListener {


        @Override
        public void onLoggingImpression(Ad ad) {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
            Log.i(TAG, "FbVideoServiceImpl onLoggingImpression");
        }

        @Override
        public void onRewardedVideoClosed() {
            Log.i(TAG, "FbVideoServiceImpl onRewardedVideoClosed");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.i(TAG, "FbVideoServiceImpl onErrorCode "+adError.getErrorCode()+",onErrorMessage " + adError.getErrorMessage());
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.i(TAG, "FbVideoServiceImpl onAdLoaded");
            // Passes AD_CALL_BACK_LOAD_READY as well as the status, as the interstitial listener
            // does on load.
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY,AD_CALL_BACK_LOAD_READY);
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.i(TAG, "onClicked");
            setAdStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
        }

        @Override
        public void onRewardedVideoCompleted() {
            Log.i(TAG, "FbVideoServiceImpl onRewardedVideoCompleted");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
        }
    }

    /**
     * Initialised only when getInstance first touches it, which gives lazy, thread-safe creation.
     */
    private static class FbServiceImplHolder {
        private static FbVideoServiceImpl INSTANCE = new FbVideoServiceImpl();
    }

    @Override
    protected String getAdName() {
        return AD_NAME;
    }
}
