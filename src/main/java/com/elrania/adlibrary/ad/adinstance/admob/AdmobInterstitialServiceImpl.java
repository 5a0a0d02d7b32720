/*
 * Wraps a Google Mobile Ads InterstitialAd in one lazily created instance and reports its progress
 * as EnumAdStatus values. init builds the ad from the configured placement id and attaches a
 * listener. startLoad and startPlay check the ad's own state before requesting or showing. The
 * listener's callbacks report load, open, close, click and failure as they arrive. init has to run
 * before a load can happen, because a null ad only reports not-initialised, and destroyInstance
 * drops the ad so later calls report that again.
 */
package com.elrania.adlibrary.ad.adinstance.admob;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lannolin.joybar.lifecyclelistener.util.CheckUtils;

import me.elrania.baseadlibrary.ad.abstracts.AbstractAdInstanceService;
import me.elrania.baseadlibrary.ad.abstracts.AbstractInterstitialAdInstanceService;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class AdmobInterstitialServiceImpl extends AbstractInterstitialAdInstanceService {

    private static final String TAG = "AdmobInterstitialServiceImpl";

    private static final String AD_NAME = "AdConfigLog AdmobInterstitialServiceImpl";

    /**
     * Created by init and set to null by destroyInstance; startLoad and startPlay treat null as
     * not initialised.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Placement id the current ad was built with; startLoad compares it with the configuration to
     * decide whether to rebuild.
     */
    private String mLastPlacement;

    public static AdmobInterstitialServiceImpl getInstance(){
        return AdmobInterstitialServiceImpl.AdmobServiceImplHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily and JVM class initialisation makes that creation thread-safe.
     */
    private static class AdmobServiceImplHolder{
        private static AdmobInterstitialServiceImpl INSTANCE = new AdmobInterstitialServiceImpl();
    }

    @Override
    protected void init() {
        mInterstitialAd = new InterstitialAd(mContext);
        // The id passes through CheckUtils.checkNotNull with a message naming the missing admob
        // placement before it becomes the ad unit id.
        mInterstitialAd.setAdUnitId(
                CheckUtils.checkNotNull(getAdInstanceConfiguration().adPlacementId
                ,"admob adPlacementId cannot be null"));
        setInterstitialAdListener();
        mLastPlacement = getAdInstanceConfiguration().adPlacementId;

        Log.i(getAdName(), " PlacementId = " + getAdInstanceConfiguration().adPlacementId);
    }

    @Override
    protected void startLoad() {
        if(mInterstitialAd == null){
            Log.i(TAG, "admob null == mInterstitialAd");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_NOT_INIT);
        }else if(mInterstitialAd.isLoading()){
            Log.i(TAG, "admob is Loading");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_IS_LOADING);
        }else if(mInterstitialAd.isLoaded()){
            Log.i(TAG, "admob is Loaded");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
        }else{
            // If the configured placement changed since init, for example from id A to id B, init
            // builds a new InterstitialAd for B and the load below uses that new ad.
            if(!mLastPlacement.equals(getAdInstanceConfiguration().adPlacementId)){
                Log.i(getAdName(), "update PlacementId = " + getAdInstanceConfiguration().adPlacementId);
                init();
            }

            Log.i(TAG, "Admob start load");
            // Status is set before loadAd so a callback arriving from the load overrides
            // LOAD_START instead of being overwritten by it.
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_START);
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    protected void startPlay() {
        if (mInterstitialAd == null) {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
        }else if(!mInterstitialAd.isLoaded()){
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        }else{
            mInterstitialAd.show();
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);
        }
    }

    @Override
    protected void destroyInstance() {
        // Only the ad reference is dropped; mLastPlacement keeps its old value.
        mInterstitialAd = null;
    }

    private void setInterstitialAdListener () {
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(TAG, "admob  onAdClosed");
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i(TAG, "admob  onAdFailedToLoad error = " + errorCode);
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i(TAG, "admob  onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i(TAG, "admob  onAdOpened");
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
                // AdListener has no completion callback, so opening reports IS_PLAYING and then
                // PLAY_COMPLETE at once.
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(TAG, "admob  onAdLoaded : " +
                        mInterstitialAd.getResponseInfo().getMediationAdapterClassName());
                // The extra argument marks this as the load-ready callback, unlike the plain
                // LOAD_READY that startLoad sets for an ad that was already loaded.
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY,AbstractAdInstanceService.AD_CALL_BACK_LOAD_READY);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // 点击
                Log.i(TAG, "onClicked");
                setAdStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
            }
        });
    }

    @Override
    protected String getAdName() {
        return AD_NAME;
    }

}
