/*
 * Drives one Unity Ads interstitial placement as a lazily created singleton and turns SDK
 * callbacks into EnumAdStatus changes on the base service. init starts the SDK with this object's
 * listener and records the placement. startLoad and startPlay only ask the SDK for work, and only
 * after init has succeeded and when the current status allows it. The inner listener closes the
 * loop: ready, start and finish callbacks move the status for the configured placement only. An
 * error is reported only while the play flag set by startPlay is raised.
 */
package com.elrania.adlibrary.ad.adinstance.unityAds;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import me.elrania.baseadlibrary.ad.abstracts.AbstractInterstitialAdInstanceService;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class UnityAdsInterstitialServiceImpl extends AbstractInterstitialAdInstanceService {

    private static final String AD_NAME = "AdConfigLog UnityAdsInterstitial";
    private static final String TAG = "UnityAdsIntersImpl";

    /**
     * Taken from the configuration in init; startPlay needs it to post to the UI thread and as the
     * host for show.
     */
    private Activity mActivity;
    /**
     * Placement id in force at the last init that did not throw; null until then, and compared by
     * startLoad against the configuration.
     */
    private String mLastPlacement;
    private final UnityAdsListener myAdsListener = new UnityAdsListener();
    
    /**
     * True only when UnityAds.initialize returned without throwing; startLoad and startPlay return
     * at once while it is false.
     */
    private boolean isInited = false;
    /**
     * Raised just before show and lowered by onUnityAdsFinish or onUnityAdsError, so the
     * placement-less error callback can be tied to this service's show.
     */
    private boolean isCurrentUnityAdInterstitialPlay = false;

    /**
     * Returns the same instance on every call; the holder class is initialised on first use, so
     * the JVM builds the instance once, lazily, under its class-initialisation lock.
     */
    public static UnityAdsInterstitialServiceImpl newInstance() {
        return UnityAdsInterstitialServiceImplHolder.INSTANCE;
    }

    private static class UnityAdsInterstitialServiceImplHolder {
        private static UnityAdsInterstitialServiceImpl INSTANCE = new UnityAdsInterstitialServiceImpl();
    }

    @Override
    protected void init() {

        try {
            mActivity = getAdInstanceConfiguration().activity;

            // The final false is the SDK's test-mode flag. If initialize throws, mLastPlacement
            // keeps its earlier value and isInited drops to false.
            UnityAds.initialize(mActivity, getAdInstanceConfiguration().key, myAdsListener, false);
            mLastPlacement = getAdInstanceConfiguration().adPlacementId;
            Log.i(getAdName(), " Key = " + getAdInstanceConfiguration().key);
            Log.i(getAdName(), " PlacementId = " + getAdInstanceConfiguration().adPlacementId);

            isInited = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(getAdName(), " e = " + e.getMessage());
            isInited = false;
        }

    }

    @Override
    protected void startLoad() {
        if (!isInited) {
            return;
        }

        // A load already in flight is not repeated; the status is only re-set to IS_LOADING, and a
        // ready ad is re-set to READY, without a new SDK request.
        if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_START || getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_IS_LOADING) {
            Log.i(TAG, " rewarded is loading");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_IS_LOADING);
        } else if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
            Log.i(TAG, " rewarded is Loaded");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
        } else {
            try {

                // A changed placement id forces a fresh init so the listener filters on the new
                // placement. This throws if init never set mLastPlacement, and the catch below
                // reports that as a failed load.
                if (!mLastPlacement.equals(getAdInstanceConfiguration().adPlacementId)) {
                    Log.i(getAdName(), "update PlacementId = " + getAdInstanceConfiguration().adPlacementId);
                    init();
                }
                
                Log.i(TAG, " rewarded start load");
                // isReady without a placement argument decides whether load is sent, but the
                // status becomes LOAD_START either way; only onUnityAdsReady later moves it to
                // READY. Example: status LOAD_FAIL, SDK initialised, nothing ready, so load(id)
                // runs and the status reads LOAD_START.
                if (UnityAds.isInitialized()) {
                    if (!UnityAds.isReady()) {

                        Log.i(TAG, "adPlacementId   = " + getAdInstanceConfiguration().adPlacementId);
                        UnityAds.load(getAdInstanceConfiguration().adPlacementId);
                    }
                    setAdStatus(EnumAdStatus.AD_STATUS_LOAD_START);

                } else {
                    setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
                }

            } catch (Exception e) {
                e.printStackTrace();
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
            }

        }

    }

    @Override
    protected void startPlay() {
        Log.i(TAG, "startPlay");
        if (!isInited) {
            return;
        }

        // The stored status is checked first, then the SDK is asked again on the UI thread, so a
        // status left at READY with no ad in the SDK still ends in PLAY_IS_NOT_READY.
        if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (UnityAds.isReady(getAdInstanceConfiguration().adPlacementId)) {
                        // The flag and PLAY_START are set before show so that callbacks raised by
                        // show find them already in place.
                        isCurrentUnityAdInterstitialPlay = true;
                        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);
                        UnityAds.show(mActivity, getAdInstanceConfiguration().adPlacementId);
                    } else {
                        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
                    }
                }
            });

        } else {
            Log.i(TAG, "startPlay has not loaded, not play");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        }
    }

    @Override
    protected void destroyInstance() {
        // Only logs; isInited, the play flag and the SDK state stay as they are.
        Log.i(TAG, "destroyInstance");
    }

    @Override
    protected String getAdName() {
        return AD_NAME;
    }

    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
            Log.i(TAG, "onUnityAdsReady placementId " + placementId);
            // Placement ids are matched ignoring case; ready events for other placements leave the
            // status alone.
            if (placementId.equalsIgnoreCase(getAdInstanceConfiguration().adPlacementId)) {
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
            }

        }

        @Override
        public void onUnityAdsStart(String placementId) {
            Log.i(TAG, "onUnityAdsStart placementId " + placementId);
            if (placementId.equalsIgnoreCase(getAdInstanceConfiguration().adPlacementId)) {
                // Both statuses are set back to back, so the status rests at COMPLETE from the
                // start of the show until onUnityAdsFinish sets CLOSED.
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
            }

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            Log.i(TAG, "onUnityAdsFinish message " + result.toString());
            // Every finish state, whether completed, skipped or errored, ends in CLOSED here.
            if (placementId.equalsIgnoreCase(getAdInstanceConfiguration().adPlacementId)) {
                Log.i(TAG, "Current UnityAdInterstitial Play");
                isCurrentUnityAdInterstitialPlay = false;
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);

            }

        }

        /**
         * The SDK error carries no placement, so the flag decides whether to report it. The flag
         * is cleared on every error and when the show finishes, so a later error reports nothing.
         */
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            Log.i(TAG, "onUnityAdsError message " + message);
            if (isCurrentUnityAdInterstitialPlay) {
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_PLAY_ERROR);
            }
            isCurrentUnityAdInterstitialPlay = false;
        }

    }
}
