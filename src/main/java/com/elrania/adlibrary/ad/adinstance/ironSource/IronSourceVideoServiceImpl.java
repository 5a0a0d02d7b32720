/*
 * Connects the shared rewarded-video ad-instance lifecycle to the IronSource SDK, turning SDK
 * availability and playback events into EnumAdStatus values through setAdStatus. init starts the
 * SDK for the rewarded-video unit, registers this object as the listener and stores the placement.
 * startLoad and startPlay then check SDK availability and either report the current state or load
 * or show by that stored placement. Results come back asynchronously through the listener
 * callbacks on the single shared instance, while onResume and onPause pass the host activity's
 * lifecycle on to the SDK.
 */
package com.elrania.adlibrary.ad.adinstance.ironSource;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import me.elrania.baseadlibrary.ad.abstracts.AbstractVideoAdInstanceService;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class IronSourceVideoServiceImpl extends AbstractVideoAdInstanceService implements RewardedVideoListener {

    private static final String TAG = "IronSourceVideo";
    private static final String AD_NAME = "AdConfigLog IronSourceVideo";
    /**
     * Placement used by the last init and also the id passed to load and show; only init assigns
     * it, so init must come before startLoad and startPlay.
     */
    private String mLastPlacement;

    /**
     * Returns the one shared instance; the holder class is loaded on the first call, so the
     * instance is created lazily and once.
     */
    public static IronSourceVideoServiceImpl getInstance() {
        return IronSourceServiceImplHolder.INSTANCE;
    }

    private static class IronSourceServiceImplHolder {
        private static IronSourceVideoServiceImpl INSTANCE = new IronSourceVideoServiceImpl();
    }

    @Override
    protected void init() {
        IronSource.init(getAdInstanceConfiguration().activity, getAdInstanceConfiguration().key, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.setRewardedVideoListener(this);
        mLastPlacement = getAdInstanceConfiguration().adPlacementId;
        Log.i(getAdName(), " Key = " + getAdInstanceConfiguration().key);
        Log.i(getAdName(), " PlacementId = " + getAdInstanceConfiguration().adPlacementId);
    }

    @Override
    protected void startLoad() {
        // A video the SDK already has available is reported as ready without a new load.
        if (IronSource.isRewardedVideoAvailable()) {
            Log.i(TAG, "IronSource is Loaded");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
        } else {
            // A changed configured placement reruns init so that mLastPlacement follows the new
            // value; with placement A replaced by B, init sets mLastPlacement to B.
            if (!mLastPlacement.equals(getAdInstanceConfiguration().adPlacementId)) {
                Log.i(getAdName(), "update PlacementId = " + getAdInstanceConfiguration().adPlacementId);
                init();
            }
            Log.i(TAG, "IronSource start load");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_START);
            // At this point mLastPlacement equals the configured placement, because any mismatch
            // was just resolved by init.
            IronSource.loadISDemandOnlyRewardedVideo(mLastPlacement);
        }
    }

    @Override
    protected void startPlay() {
        // Showing needs an available video; otherwise only PLAY_IS_NOT_READY is reported.
        if (!IronSource.isRewardedVideoAvailable()) {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        } else {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);
            IronSource.showRewardedVideo(mLastPlacement);
        }
    }

    @Override
    protected void destroyInstance() {

    }

    @Override
    protected String getAdName() {
        return AD_NAME;
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(getAdInstanceConfiguration().activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(getAdInstanceConfiguration().activity);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        Log.i(TAG, "IronSource onRewardedVideoAvailabilityChanged available = " + available);
        // Only a change to available updates the status; a change to unavailable is logged and
        // leaves the status as it was.
        if (available) {
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
        }
    }

    /**
     * No status change here; completion is reported from onRewardedVideoAdRewarded instead.
     */
    @Override
    public void onRewardedVideoAdStarted() {
    }

    @Override
    public void onRewardedVideoAdEnded() {
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        Log.i(TAG, "IronSource onRewardedVideoAdShowFailed  ironSourceError = " + ironSourceError.getErrorMessage());
        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_PLAY_ERROR);
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        setAdStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
    }
}
