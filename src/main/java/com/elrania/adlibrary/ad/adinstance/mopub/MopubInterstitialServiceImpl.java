/*
 * Runs the shared interstitial ad-instance lifecycle on a MoPub interstitial object that this
 * class owns, mapping that object's listener events to EnumAdStatus values. init checks the
 * configured activity and ad unit id, records the id, and builds the interstitial with its
 * listener only when none exists. startLoad avoids overlapping requests by reading the current
 * status, swaps in a new interstitial when the configured ad unit has changed, and then loads.
 * startPlay shows the ad only once the object reports ready. The interstitial, the activity and
 * the last ad unit id are fields of the single shared instance, so init must run before startLoad.
 */
package com.elrania.adlibrary.ad.adinstance.mopub;

import android.app.Activity;
import android.util.Log;

import com.elrania.adlibrary.ad.tool.GdprManager;
import com.lannolin.joybar.lifecyclelistener.util.CheckUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import me.elrania.baseadlibrary.ad.abstracts.AbstractAdInstanceService;
import me.elrania.baseadlibrary.ad.abstracts.AbstractInterstitialAdInstanceService;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class MopubInterstitialServiceImpl extends AbstractInterstitialAdInstanceService {
    private static final String TAG = "MopubInterstitialServiceImpl";
    private static final String AD_NAME = "MopubInterstitialServiceImpl";

    /**
     * The MoPub interstitial owned by this instance; it is null before init, after
     * destroyInstance, and when construction in init threw.
     */
    private MoPubInterstitial mMoPubInterstitial;
    private Activity mActivity;
    /**
     * Ad unit id used to build the current interstitial, compared in startLoad to detect a
     * configuration change.
     */
    private String mLastPlacement;

    /**
     * Returns the one shared instance, created lazily when the holder class is first loaded.
     */
    public static MopubInterstitialServiceImpl getInstance () {
        return MoPubServiceImplHolder.INSTANCE;
    }

    private static class MoPubServiceImplHolder{
        private static MopubInterstitialServiceImpl INSTANCE = new MopubInterstitialServiceImpl();
    }

    @Override
    protected void init() {
        mActivity = CheckUtils.checkNotNull (getAdInstanceConfiguration().activity, "Mopub Interstitial activity cannot be null" );
        String adUnitId = CheckUtils.checkNotNull (getAdInstanceConfiguration().adPlacementId,"Mopub Interstitial adUnitId cannot be null" );
        mLastPlacement = adUnitId;
        Log.i("MopubInterstitialServiceImpl", "Mopub adPlacementId =" + getAdInstanceConfiguration().adPlacementId);
        // The interstitial is only built once; startLoad destroys it before it runs init for a
        // new ad unit, so that init builds it again.
        if(mMoPubInterstitial == null){
            // If building the interstitial or enabling consent handling throws, the error is
            // logged and init returns before the listener is attached.
            try{
                mMoPubInterstitial = new MoPubInterstitial(mActivity, adUnitId);
                GdprManager.getInstance().setMopubGdprEnable();
            }catch (Exception e){
                Log.e(TAG,e.getMessage());
                return;
            }
            // The inner listener is attached once per built interstitial and carries its load,
            // show, click and dismiss events to setAdStatus.
            mMoPubInterstitial.setInterstitialAdListener(new MopubInterstitialAdListener ());
        }
    }

    @Override
    protected void startLoad () {
        // A request is already in flight when the status is LOAD_START or LOAD_IS_LOADING, so no
        // second load is made and the status just becomes LOAD_IS_LOADING.
        if(this.getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_START || this.getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_IS_LOADING){
            Log.i(TAG, "Mopub is loading");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_IS_LOADING);
        }else {
            Log.i(TAG, "Mopub start load");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_START);
            // For a changed ad unit the old interstitial is destroyed first, so that init, which
            // only builds when the field is null, creates one for the new id; for example, with an
            // interstitial built for A and B now configured, destroy sets the field to null and
            // init builds one for B.
            if (!mLastPlacement.equals(getAdInstanceConfiguration().adPlacementId)) {
                Log.i(getAdName(), "update PlacementId = " + getAdInstanceConfiguration().adPlacementId);
                destroyInstance();
                init();
            }
            // The keyword is set on every load, including on a freshly rebuilt interstitial.
            mMoPubInterstitial.setKeywords("interstitial");
            mMoPubInterstitial.load();
        }
    }

    @Override
    protected void startPlay() {
        // Three outcomes: no interstitial gives PLAY_NOT_INIT, one not yet loaded gives
        // PLAY_IS_NOT_READY, and a ready one is shown and then reported as PLAY_START.
        if(mMoPubInterstitial == null){
            Log.i(TAG, "Mopub play，mMoPubInterstitial == null");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
        } else if (!mMoPubInterstitial.isReady()) {
            Log.i(TAG, "Mopub play，is not ready");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        } else {
            Log.i(TAG, "Mopub play，start play");
            mMoPubInterstitial.show();
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);
        }
    }
    @Override
    protected void destroyInstance() {
        // The null check makes repeated calls, or a call before init, do nothing; clearing the
        // field lets the next init build a new interstitial.
        if(mMoPubInterstitial != null){
            mMoPubInterstitial.destroy();
            mMoPubInterstitial = null;
        }
    }

    @Override
    protected String getAdName() {
        return AD_NAME;
    }

    private class MopubInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener{
        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            Log.i(TAG, "Mopub，onInterstitialLoaded");
            // Along with the ready status, the load-ready callback constant is passed, unlike the
            // other events here, which pass only a status.
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY,AbstractAdInstanceService.AD_CALL_BACK_LOAD_READY);
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            Log.i(TAG, "Mopub，onInterstitialFailed");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            Log.i(TAG, "Mopub，onInterstitialShown");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
            // Being shown is reported as playing and then at once as complete, in that order, so
            // observers see both states from this single event.
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            Log.i(TAG, "Mopub，onInterstitialClicked");
            setAdStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            Log.i(TAG, "Mopub，onInterstitialDismissed");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
        }
    }
}
