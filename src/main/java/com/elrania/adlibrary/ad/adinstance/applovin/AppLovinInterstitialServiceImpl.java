/*
 * Adapts AppLovin's interstitial dialog to the base library's video ad lifecycle. init creates the
 * SDK and the dialog. startLoad fetches an ad for the configured zone into currentAd, and
 * startPlay renders that stored ad and attaches display, click and playback callbacks. Outcomes
 * reach callers only as status changes through setAdStatus, never as return values. init must run
 * first, and destroyInstance clears both fields, so until init runs again both load and play
 * report AD_STATUS_PLAY_NOT_INIT.
 */
package com.elrania.adlibrary.ad.adinstance.applovin;

import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import me.elrania.baseadlibrary.ad.abstracts.AbstractVideoAdInstanceService;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class AppLovinInterstitialServiceImpl extends AbstractVideoAdInstanceService {

    private final static String TAG = "AppLovinInterstitial";
    private static final String AD_NAME = "AppLovin";
    /**
     * Ad from the last successful load; startPlay renders it and destroyInstance clears it.
     */
    private AppLovinAd currentAd;
    /**
     * Dialog created in init; it is null before init and after destroyInstance, which is what load
     * and play check for.
     */
    private AppLovinInterstitialAdDialog interstitialAd;

    /**
     * Returns the one shared instance from the nested holder, so every caller drives the same
     * fields and status.
     */
    public static AppLovinInterstitialServiceImpl newInstance() {
        return AppLovinInterstitialServiceImpl.AppLovinInterstitialServiceImplHolder.INSTANCE;
    }

    @Override
    protected void init() {
        Log.i(TAG, "init");

        // The SDK is initialized before the dialog is built from the SDK instance for the same
        // activity.
        AppLovinSdk.initializeSdk(getAdInstanceConfiguration().activity);
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getAdInstanceConfiguration().activity), getAdInstanceConfiguration().activity);


    }

    @Override
    protected void startLoad() {
        Log.i(TAG, "startLoad");
        if(interstitialAd == null){
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
            return;
        }
        // An already-loaded ad is not fetched again; the ready status is set once more instead of
        // starting a new request.
        if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
            Log.i(TAG, "startLoad has already loaded");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
            return;
        }
        setAdStatus(EnumAdStatus.AD_STATUS_LOAD_START);
        Log.i(TAG, "adPlacementId = " + getAdInstanceConfiguration().adPlacementId);

        // Loading is asynchronous: status stays at LOAD_START until one of these callbacks sets
        // LOAD_READY or LOAD_FAIL.
        AppLovinSdk.getInstance(getAdInstanceConfiguration().activity.getApplication()).getAdService().loadNextAdForZoneId(getAdInstanceConfiguration().adPlacementId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Log.i(TAG, "startLoad adReceived");
                // The ad is stored before the status flips to ready, so a play started on the
                // ready status finds currentAd set.
                currentAd = appLovinAd;
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                Log.i(TAG, "errorCode =" + errorCode);
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
            }
        });
    }

    @Override
    protected void startPlay() {
        Log.i(TAG, "startPlay");
        if (interstitialAd == null) {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
            return;
        }

        // Both the ready status and a stored ad are required; after a LOAD_FAIL, for example, the
        // status is not ready and play falls through to AD_STATUS_PLAY_IS_NOT_READY.
        if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY && currentAd != null) {
            interstitialAd.showAndRender(currentAd);


            interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    Log.i(TAG, "Interstitial Displayed");
                    // Display reports play start and play complete back to back; closing is
                    // reported separately in adHidden.
                    setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);
                    setAdStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    Log.i(TAG, "Interstitial Hidden");
                    setAdStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
                }
            });
            interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    Log.i(TAG, "onClicked");
                    setAdStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
                }
            });


            // Playback start sets PLAY_IS_PLAYING, while playback end only logs because completion
            // was already reported on display.
            interstitialAd.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    Log.i(TAG, "Video Started");
                    setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
                }
                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                    Log.i(TAG, "Video Ended");
                }
            });


            return;
        }

        Log.i(TAG, "startPlay ad is not ready");
        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);

    }

    @Override
    protected void destroyInstance() {
        Log.i(TAG, "destroyInstance");
        // With the dialog cleared, later startLoad and startPlay report AD_STATUS_PLAY_NOT_INIT
        // until init runs again.
        interstitialAd = null;
        currentAd = null;
    }

    @Override
    protected String getAdName() {
        return AD_NAME;
    }

    /**
     * The JVM creates INSTANCE the first time newInstance reads this holder class.
     */
    private static class AppLovinInterstitialServiceImplHolder {
        private static AppLovinInterstitialServiceImpl INSTANCE = new AppLovinInterstitialServiceImpl();
    }
}
