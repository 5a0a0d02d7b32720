/*
 * Wraps an SDK InterstitialAd in a singleton ad service that turns load and play requests and the
 * SDK's callbacks into EnumAdStatus values through the base class's setAdStatus. init builds the
 * ad from the current configuration and records its placement id. startLoad either reports the
 * current state or starts a fetch, rebuilding the ad first if the placement id has changed. A
 * fetch runs either at once on the calling thread or, after a 500 ms delay, on a lazily started
 * "fetchAd" HandlerThread, as chosen by a ToolsForAd setting. realFetchAd and destroyInstance
 * share the instance lock, so a delayed fetch sees a cleared field and skips loading.
 */
package com.elrania.adlibrary.ad.adinstance.fb;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.elrania.adlibrary.ad.tool.ToolsForAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import me.elrania.baseadlibrary.ad.abstracts.AbstractInterstitialAdInstanceService;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class FbInterstitialServiceImpl extends AbstractInterstitialAdInstanceService {


    private static final String TAG = "FbInterstitialImpl";
    /**
     * Created together on the first background fetch and reused by every later one.
     */
    private Handler fetchAdHandler;
    private HandlerThread mHandlerThread;
    private static final String AD_NAME = "FbInterstitialServiceImpl";

    /**
     * Holder idiom: the JVM creates INSTANCE when FbServiceImplHolder is first initialised, on the
     * first call here, which makes creation lazy and thread-safe without locking.
     */
    public static FbInterstitialServiceImpl getInstance() {
        return FbInterstitialServiceImpl.FbServiceImplHolder.INSTANCE;
    }

    private InterstitialAd interstitialAd;

    /**
     * Placement id that the current interstitialAd was built with. startLoad compares it with the
     * configuration to detect a change.
     */
    private String mLastPlacement;

    @Override
    protected void init() {
        // Dereferences getAdInstanceConfiguration(), so the configuration must already be set when
        // init runs.
        interstitialAd = new InterstitialAd(getAdInstanceConfiguration().activity, getAdInstanceConfiguration().adPlacementId);
        Log.i(getAdName(), " Key = " + getAdInstanceConfiguration().key);
        Log.i(getAdName(), " PlacementId = " + getAdInstanceConfiguration().adPlacementId);
        mLastPlacement = getAdInstanceConfiguration().adPlacementId;
    }

    @Override
    protected void startLoad() {
        if (null == interstitialAd) {
            Log.i(TAG, getAdName() + " null == mInterstitialAd");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_NOT_INIT);
            return;
        }
        // A repeat call while a fetch is pending only moves the status to IS_LOADING and starts no
        // second fetch. For example, two quick startLoad calls give LOAD_START and then
        // IS_LOADING.
        if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_START || getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_IS_LOADING) {
            Log.i(TAG, getAdName() + " is Loading");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_IS_LOADING);
        } else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            Log.i(TAG, getAdName() + " is Loaded");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
        } else {
            // A changed placement id destroys the ad and rebuilds it through init() before fetching,
            // so the next load uses the new placement rather than the one captured when the ad was
            // created.
            if (!mLastPlacement.equals(getAdInstanceConfiguration().adPlacementId)) {
                Log.i(getAdName(), "update PlacementId = " + getAdInstanceConfiguration().adPlacementId);
                destroyInstance();
                init();
            }
            // On the background path this only queues the fetch, so LOAD_START is set below before
            // loadAd actually runs.
            fetchAd();
            Log.i(TAG, getAdName() + " start load");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_START);
        }
    }

    @Override
    protected String getAdName() {
        return AD_NAME;
    }

    @Override
    protected void startPlay() {
        // Checks run in order: a missing ad gives NOT_INIT, an unloaded ad gives IS_NOT_READY, and
        // only a loaded ad is shown and marked PLAY_START.
        if (interstitialAd == null) {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
            return;
        }

        if (!interstitialAd.isAdLoaded()) {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
            return;
        }
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);
        } else {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        }
    }

    /**
     * A new listener is attached on every realFetchAd. Each SDK callback is mapped to one status
     * change on this service.
     */
    class FbAdListener implements InterstitialAdListener {


        @Override
        public void onAdLoaded(Ad ad) {
            Log.i(TAG, AD_NAME + " onAdLoaded");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY, AD_CALL_BACK_LOAD_READY);
        }

        /**
         * 广告点击回调
         *
         * @param ad
         */
        @Override
        public void onAdClicked(Ad ad) {
            Log.i(TAG, AD_NAME + " onAdClicked");
            setAdStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
        }

        /**
         * 广告加载失败的回调
         *
         * @param ad
         * @param adError
         */
        @Override
        public void onError(Ad ad, AdError adError) {
            Log.i(TAG, AD_NAME + " onError adError " + adError.getErrorMessage());
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);

        }

        /**
         * 广告展示的回调
         *
         * @param ad
         */
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Observers receive PLAY_START and then PLAY_COMPLETE at once, so display itself
            // counts as completion for an interstitial.
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);
            Log.i(TAG, AD_NAME + " onInterstitialDisplayed");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
        }

        /**
         * 当插页广告关闭时的回调（比如：用户点击了返回、关闭按钮）
         *
         * @param ad
         */
        @Override
        public void onInterstitialDismissed(Ad ad) {
            Log.i(TAG, AD_NAME + " onInterstitialDismissed");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
        }

        /**
         * 广告log展示的回调广告
         *
         * @param ad
         */
        @Override
        public void onLoggingImpression(Ad ad) {
            Log.i(TAG, AD_NAME + " onLoggingImpression");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
        }
    }

    @Override
    protected synchronized void destroyInstance() {
        // Clearing the field makes later startLoad or startPlay calls report NOT_INIT instead of
        // using a destroyed ad. Synchronized with realFetchAd, which checks the field on the fetch
        // thread.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Handles every message the same way, whatever its what code. Returning false lets Handler
     * fall through to its own handleMessage.
     */
    class FetchAdHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "fetchAd currentThread " + Thread.currentThread().getName());
            realFetchAd();
            return false;
        }
    }

    private void fetchAdByHandlerThread() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("fetchAd");
            mHandlerThread.start();
            fetchAdHandler = new Handler(mHandlerThread.getLooper(), new FetchAdHandler());
        }
        // A startLoad at time t runs the fetch about 500 ms later on the "fetchAd" thread. Several
        // quick calls queue several messages, and each one calls realFetchAd.
        fetchAdHandler.sendEmptyMessageDelayed(1, 500);
    }

    private void fetchAdInMainThread() {
        realFetchAd();
    }

    private synchronized void realFetchAd() {
        if (interstitialAd != null) {
            // The load config is built from the ad itself and carries a fresh FbAdListener, so the
            // callbacks report back to this service.
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new FbAdListener()).build());
            // Registers a test device id with AdSettings after each load request.
            AdSettings.addTestDevice("0095d9cd-e584-4ecb-b2e1-e5c3cbc844dd");


        }
    }

    private synchronized void fetchAd() {
        // A value of 1 fetches on the calling thread. Any other value uses the delayed background
        // thread.
        if (ToolsForAd.getValueForFetchAdUseThread(mContext) == 1) {
            Log.d(TAG, "fetchAdInMainThread");
            fetchAdInMainThread();
        } else {
            Log.d(TAG, "fetchAdInBackgroundThread");
            fetchAdByHandlerThread();
        }
    }

    /**
     * Initialised only when getInstance first touches it.
     */
    private static class FbServiceImplHolder {
        private static FbInterstitialServiceImpl INSTANCE = new FbInterstitialServiceImpl();
    }
}
