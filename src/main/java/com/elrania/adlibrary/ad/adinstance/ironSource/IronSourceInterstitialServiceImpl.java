/*
 * Connects the shared interstitial ad-instance lifecycle to the IronSource SDK and reports each
 * SDK event as an EnumAdStatus through setAdStatus. init starts the SDK for the interstitial unit
 * with the configured activity and key, registers this object as the SDK listener and records the
 * placement it used. startLoad and startPlay then read the SDK's ready flag to decide between
 * reporting the current state and making a request. Load and play outcomes arrive later through
 * the listener callbacks on the same single instance, and onResume and onPause pass the host
 * activity's lifecycle on to the SDK.
 */
package com.elrania.adlibrary.ad.adinstance.ironSource;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import me.elrania.baseadlibrary.ad.abstracts.AbstractInterstitialAdInstanceService;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class IronSourceInterstitialServiceImpl extends AbstractInterstitialAdInstanceService implements InterstitialListener {

    private static final String TAG = "IronSourceInterstitial";
    private static final String AD_NAME = "AdConfigLog IronSourceInterstitialServiceImpl";
    /**
     * Placement id that the last init ran with, which startLoad compares with the current
     * configuration to detect a changed placement; only init sets it, so init has to run before
     * startLoad.
     */
    private String mLastPlacement;

    /**
     * Returns the one shared instance; the holder class is loaded on the first call, so
     * construction is lazy and the JVM's class initialisation makes it happen once.
     */
    public static IronSourceInterstitialServiceImpl getInstance() {
        return IronSourceServiceImplHolder.INSTANCE;
    }

    private static class IronSourceServiceImplHolder {
        private static IronSourceInterstitialServiceImpl INSTANCE = new IronSourceInterstitialServiceImpl();
    }

    @Override
    protected void init() {
        IronSource.init(getAdInstanceConfiguration().activity, getAdInstanceConfiguration().key, IronSource.AD_UNIT.INTERSTITIAL);
        // Registering this object is what routes the SDK callbacks below into setAdStatus.
        IronSource.setInterstitialListener(this);
        mLastPlacement = getAdInstanceConfiguration().adPlacementId;
        Log.i(getAdName(), " Key = " + getAdInstanceConfiguration().key);
        Log.i(getAdName(), " PlacementId = " + getAdInstanceConfiguration().adPlacementId);
    }

    @Override
    protected void startLoad() {
        // An interstitial the SDK already holds is reported as ready at once, without a new
        // request.
        if (IronSource.isInterstitialReady()) {
            Log.i(TAG, " is Loaded");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
        } else {
            // If the configured placement differs from the one init used, init runs again with the
            // new values before the request; for example, after init with placement A and a
            // configuration change to B, init runs and mLastPlacement becomes B.
            if (!mLastPlacement.equals(getAdInstanceConfiguration().adPlacementId)) {
                Log.i(getAdName(), "update PlacementId = " + getAdInstanceConfiguration().adPlacementId);
                init();
            }
            Log.i(TAG, " start load adPlacementId = " + getAdInstanceConfiguration().adPlacementId);
            // LOAD_START is set before the request, so a later listener callback replaces it with
            // the load result.
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_START);
            IronSource.loadISDemandOnlyInterstitial(getAdInstanceConfiguration().adPlacementId);
        }
    }

    @Override
    protected void startPlay() {
        // Showing is only attempted when the SDK reports an interstitial ready; otherwise
        // PLAY_IS_NOT_READY is reported and nothing is shown.
        if (!IronSource.isInterstitialReady()) {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        } else {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);
            IronSource.showInterstitial();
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
    public void onInterstitialAdReady() {
        Log.i(TAG, "IronSource onInterstitialAdReady ");
        setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        Log.i(TAG, "IronSource onInterstitialAdLoadFailed  ironSourceError = " + ironSourceError.getErrorMessage());
        setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
    }

    @Override
    public void onInterstitialAdOpened() {
        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
    }

    @Override
    public void onInterstitialAdClosed() {
        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        // A successful show is reported as PLAY_COMPLETE, separate from the PLAY_IS_PLAYING set
        // when the ad opens.
        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_PLAY_ERROR);
    }

    @Override
    public void onInterstitialAdClicked() {
        setAdStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
    }

    @Override
    public void onResume() {
        // The base lifecycle handling runs first, then the SDK is given the same activity that
        // init used.
        super.onResume();
        IronSource.onResume(getAdInstanceConfiguration().activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(getAdInstanceConfiguration().activity);
    }

}
