/*
 * Runs one Unity Ads video placement as a lazily created singleton and maps SDK callbacks onto
 * EnumAdStatus changes held by the base service. init starts the SDK with this object's listener
 * and stores the placement it used. startLoad asks the SDK to load and startPlay asks it to show,
 * each only after a successful init and only from a status that allows the step. Results come back
 * through the inner listener, which acts only on the configured placement. The listener reports
 * COMPLETE only for a finish in the completed state, and reports an error only while the play flag
 * raised by startPlay is set.
 */
package com.elrania.adlibrary.ad.adinstance.unityAds;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import me.elrania.baseadlibrary.ad.abstracts.AbstractVideoAdInstanceService;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class UnityAdsVideoServiceImpl extends AbstractVideoAdInstanceService {

    private static final String AD_NAME = "AdConfigLog UnityAdsVideo";
    private static final String TAG = "UnityAdsVideoServiceImpl";

    /**
     * Set in init from the configuration and used by startPlay both to reach the UI thread and as
     * the host activity for show.
     */
    private Activity mActivity;
    /**
     * Placement id used by the last init that did not throw; null before that, and checked by
     * startLoad against the current configuration.
     */
    private String mLastPlacement;
    private final UnityAdsListener myAdsListener = new UnityAdsListener();
    
    /**
     * Set true only after initialize returns normally; while false, startLoad and startPlay do
     * nothing.
     */
    private boolean isInited = false;
    
    /**
     * Marks a show started by this service; set just before show, cleared when the placement
     * finishes or any SDK error arrives.
     */
    private boolean isCurrentUnityAdVideoPlay = false;

    /**
     * Always the same instance: the holder class is loaded on first call, and the JVM creates
     * INSTANCE once during that class initialisation.
     */
    public static UnityAdsVideoServiceImpl newInstance() {
        return UnityAdsVideoServiceImplHolder.INSTANCE;
    }

    private static class UnityAdsVideoServiceImplHolder {
        private static UnityAdsVideoServiceImpl INSTANCE = new UnityAdsVideoServiceImpl();
    }

    @Override
    protected void init() {
        
        Log.i(getAdName(), " init Key = " + getAdInstanceConfiguration().key);
        Log.i(getAdName(), " PlacementId = " + getAdInstanceConfiguration().adPlacementId);

        try {
            mActivity = getAdInstanceConfiguration().activity;
            // The final false is the SDK test-mode flag. A throw here skips recording the
            // placement, so mLastPlacement keeps its previous value and isInited becomes false.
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

        // Repeated calls during a load or with an ad already ready only re-set the same kind of
        // status and send nothing new to the SDK.
        if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_START || getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_IS_LOADING) {
            Log.i(TAG, " rewarded is loading");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_IS_LOADING);

        } else if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
            Log.i(TAG, " rewarded is Loaded");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);

        } else {
            try {

                // A new placement id triggers a fresh init. If mLastPlacement is still null this
                // throws, and the catch below reports a failed load.
                if (!mLastPlacement.equals(getAdInstanceConfiguration().adPlacementId)) {
                    Log.i(getAdName(), "update PlacementId = " + getAdInstanceConfiguration().adPlacementId);
                    init();
                }
                
                Log.i(TAG, " rewarded start load");
                // load is skipped when isReady without a placement argument is already true, yet
                // LOAD_START is set in both cases. READY comes only from onUnityAdsReady. Example:
                // after LOAD_FAIL with nothing ready, load(id) is sent and the status reads
                // LOAD_START.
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
    protected void startPlay()
    {
        if (!isInited)
        {
            return;
        }
        Log.i(TAG, "startPlay");
        // A READY status is required here, and the runnable asks the SDK again for this placement,
        // so a stale READY still ends in PLAY_IS_NOT_READY.
        if( getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY)
        {
            Log.i(TAG, "startPlay has loaded,start play getAdInstanceConfiguration().adPlacementId "+getAdInstanceConfiguration().adPlacementId);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An exception inside the runnable is only printed; no status is set for it,
                    // so the status stays as it was last set.
                    try
                    {
                        if (UnityAds.isReady(getAdInstanceConfiguration().adPlacementId)) {
                            // The flag and PLAY_START come before show so callbacks fired during
                            // show see them already set.
                            isCurrentUnityAdVideoPlay = true;
                            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);
                            UnityAds.show(mActivity, getAdInstanceConfiguration().adPlacementId);
                        }
                        else
                        {
                            Log.i(TAG, "startPlay error ");
                            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    
                }
            });

        }
        else 
        {
            Log.i(TAG, "startPlay has not loaded, not play");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        }
    }
    
    

    @Override
    protected void destroyInstance() {
        // Only logs; the SDK, isInited and the play flag are left unchanged.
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
            // Ids are compared ignoring case, and ready events for any other placement are
            // dropped.
            if (placementId.equalsIgnoreCase(getAdInstanceConfiguration().adPlacementId)) {
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if (placementId.equalsIgnoreCase(getAdInstanceConfiguration().adPlacementId)) {
                // Unlike completion, starting only marks the ad as playing; COMPLETE waits for the
                // finish state.
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
            }

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            Log.i(TAG, "onUnityAdsFinish message " + result.toString());
            if (placementId.equalsIgnoreCase(getAdInstanceConfiguration().adPlacementId)) {
                Log.i(TAG, "Current UnityAdVideoPlay Play");
                isCurrentUnityAdVideoPlay = false;

                // COMPLETE is set only for a completed finish and always before CLOSED. Example: a
                // skipped video sets CLOSED alone, while a completed one sets COMPLETE and then
                // CLOSED.
                if (result == UnityAds.FinishState.COMPLETED) {
                    setAdStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
                }
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
            }

        }

        /**
         * Reports a play error only while this service's show is marked as current, then clears
         * the mark so that repeated errors are not reported again; a finished show clears it too.
         */
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            Log.i(TAG, "onUnityAdsError message " + message);
            if (isCurrentUnityAdVideoPlay) {
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_PLAY_ERROR);
            }
            isCurrentUnityAdVideoPlay = false;
        }

    }
}
