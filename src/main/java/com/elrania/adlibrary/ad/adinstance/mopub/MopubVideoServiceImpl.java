/*
 * Runs the shared rewarded-video ad-instance lifecycle through MoPub's static rewarded-video API,
 * keyed entirely by the configured placement id. init only captures the activity. Each startLoad
 * that makes a request initialises the SDK with a configuration built from the same id, enables
 * consent handling, installs a new listener and then requests a video. Whether a video is held is
 * asked of the SDK both in startPlay and in the overridden getAdStatus, which reports ready
 * whenever the SDK has a video, even if the stored status says otherwise. Listener callbacks turn
 * load and playback events into EnumAdStatus values.
 */
package com.elrania.adlibrary.ad.adinstance.mopub;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.elrania.adlibrary.ad.tool.GdprManager;
import com.lannolin.joybar.lifecyclelistener.util.CheckUtils;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import me.elrania.baseadlibrary.ad.abstracts.AbstractAdInstanceService;
import me.elrania.baseadlibrary.ad.abstracts.AbstractVideoAdInstanceService;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class MopubVideoServiceImpl extends AbstractVideoAdInstanceService {
    private static final String TAG = "MopubVideoServiceImpl";
    private static final String AD_NAME = "MopubVideoServiceImpl";

    /**
     * Activity captured by init and used as the context for SDK initialisation in startLoad, so
     * init must come before the first load.
     */
    private Activity mActivity;

    private static final List<String> sNetworksToInit = new LinkedList<>();


    /**
     * Returns the one shared instance, created lazily when the holder class is first loaded.
     */
    public static MopubVideoServiceImpl getInstance() {
        return MoPubServiceImplHolder.INSTANCE;
    }

    private static class MoPubServiceImplHolder {
        private static MopubVideoServiceImpl INSTANCE = new MopubVideoServiceImpl();
    }


    @Override
    protected void init() {
        mActivity = CheckUtils.checkNotNull (getAdInstanceConfiguration().activity, "Mopub Interstitial activity cannot be null" );
    }

    @Override
    protected void startLoad() {
        // Checks run in order: no placement id gives LOAD_NOT_INIT, a load already in flight only
        // moves to LOAD_IS_LOADING, and a video already held gives LOAD_READY; only otherwise is a
        // request made.
        if(getAdInstanceConfiguration().adPlacementId == null){
            Log.d(TAG, "Mopub video  play，adUnitId == null");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_NOT_INIT);
        } else if (this.getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_START || this.getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_IS_LOADING) {
            Log.d(TAG, "Mopub is loading");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_IS_LOADING);
        } else if (MoPubRewardedVideos.hasRewardedVideo(getAdInstanceConfiguration().adPlacementId)) {
            Log.d(TAG, "Mopub video  is Loaded");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
        } else {
            Log.i(TAG, "Mopub adPlacementId =" + getAdInstanceConfiguration().adPlacementId);
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_START);
            // The SDK is initialised again on every request, and a new listener object is set each
            // time before the load.
            MoPub.initializeSdk(mActivity, createMediationConfig(), null);
            GdprManager.getInstance().setMopubGdprEnable();
            MoPubRewardedVideos.setRewardedVideoListener(new RewardedVideoListener ());
            // The request passes the placement id both as the ad unit to load and as the last
            // request parameter.
            MoPubRewardedVideos.loadRewardedVideo(getAdInstanceConfiguration().adPlacementId, new MoPubRewardedVideoManager.RequestParameters("video", "", null, getAdInstanceConfiguration().adPlacementId));
        }
    }

    /**
     * Builds the SDK configuration from the placement id, with debug logging and
     * legitimate-interest processing disallowed.
     */
    private SdkConfiguration createMediationConfig() {
        return new SdkConfiguration.Builder(getAdInstanceConfiguration().adPlacementId)
                .withLogLevel(MoPubLog.LogLevel.DEBUG)
                .withLegitimateInterestAllowed (false)
                .build();
    }


    @Override
    protected void startPlay() {
        // Playback follows the load checks: no placement id gives PLAY_NOT_INIT, no held video
        // gives PLAY_IS_NOT_READY, and otherwise PLAY_START is set before the show call.
        if(getAdInstanceConfiguration().adPlacementId == null){
            Log.d(TAG, "Mopub video  play，adUnitId == null");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
        }else if (!MoPubRewardedVideos.hasRewardedVideo(getAdInstanceConfiguration().adPlacementId)) {
            Log.d(TAG, "Mopub video play，is not ready");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        } else {
            Log.d(TAG, "Mopub video  play，start play");
            Log.i(TAG, "adPlacementId   = " + getAdInstanceConfiguration().adPlacementId);
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);
            MoPubRewardedVideos.showRewardedVideo(getAdInstanceConfiguration().adPlacementId);
        }
    }

    @Override
    public EnumAdStatus getAdStatus () {
        // TextUtils.isEmpty is true for both null and empty ids, so hasRewardedVideo is not called
        // with either here.
        if(!TextUtils.isEmpty (getAdInstanceConfiguration().adPlacementId)){
            boolean isReady = MoPubRewardedVideos.hasRewardedVideo(getAdInstanceConfiguration().adPlacementId);
            if(isReady)
                return EnumAdStatus.AD_STATUS_LOAD_LOAD_READY;
        }
       return super.getAdStatus ();
    }

    @Override
    protected void destroyInstance() {

    }

    @Override
    protected String getAdName() {
        return AD_NAME;
    }



    private class RewardedVideoListener implements MoPubRewardedVideoListener {
        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            Log.d(TAG, "Mopub video onRewardedVideoLoadSuccess,adUnitId=" + adUnitId);
            // Load success passes the load-ready callback constant along with the status, as the
            // MoPub interstitial listener does.
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY,AbstractAdInstanceService.AD_CALL_BACK_LOAD_READY);
        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            Log.d(TAG, "Mopub video onRewardedVideoLoadFailure,adUnitId=" + adUnitId+",errorCode="+errorCode.getIntCode()+",errorMessage= "+errorCode.toString());
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
        }

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId) {
            Log.d(TAG, "Mopub video onRewardedVideoStarted,adUnitId=" + adUnitId);
            // Started marks the video as playing; completion is reported separately from
            // onRewardedVideoCompleted.
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            Log.d(TAG, "Mopub video onRewardedVideoPlaybackError,adUnitId=" + adUnitId+",errorCode="+errorCode.toString());
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_PLAY_ERROR);
        }

        @Override
        public void onRewardedVideoClicked(@NonNull String adUnitId) {
            Log.i(TAG, "onClicked");
            setAdStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId) {
            Log.d(TAG, "Mopub video onRewardedVideoClosed,adUnitId=" + adUnitId);
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
            Log.d(TAG, "Mopub video onRewardedVideoCompleted");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
        }
    }

}
