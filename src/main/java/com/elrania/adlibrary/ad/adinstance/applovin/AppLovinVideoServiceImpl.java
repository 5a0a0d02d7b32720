/*
 * Adapts AppLovin's incentivized interstitial to the base library's video ad lifecycle. init takes
 * the configured user id, initializes the SDK and creates the interstitial tagged with that id.
 * startLoad preloads into that interstitial, and startPlay shows it with reward, playback, display
 * and click listeners. Readiness is tracked by the SDK object itself, so no ad is kept here, and
 * outcomes reach callers only as status changes through setAdStatus. init must run before
 * startLoad, which uses the interstitial that init creates.
 */
package com.elrania.adlibrary.ad.adinstance.applovin;

import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.lannolin.joybar.lifecyclelistener.util.CheckUtils;

import java.util.Map;

import me.elrania.baseadlibrary.ad.abstracts.AbstractAdInstanceService;
import me.elrania.baseadlibrary.ad.abstracts.AbstractVideoAdInstanceService;
import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class AppLovinVideoServiceImpl extends AbstractVideoAdInstanceService {

    private static final String AD_NAME = "AppLovin";
    private final static String TAG = "AppLovinVideo";
    /**
     * Created in init and reused for every preload and show; destroyInstance leaves it in place.
     */
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    /**
     * User id from the configuration, set on the interstitial as its user identifier.
     */
    private String mUserId;

    public static AppLovinVideoServiceImpl newInstance() {
        return AppLovinVideoServiceImpl.AppLovinVideoServiceImplHolder.INSTANCE;
    }

    @Override
    protected void init() {
        Log.i(TAG, "init");
        mUserId = CheckUtils.checkNotNull(getAdInstanceConfiguration().userId);
        AppLovinSdk.initializeSdk(getAdInstanceConfiguration().activity);
        // Built from the application context; the activity is only passed later, to show.
        incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(getAdInstanceConfiguration().activity.getApplicationContext());
        incentivizedInterstitial.setUserIdentifier(mUserId);
    }

    @Override
    protected void startLoad() {
        Log.i(TAG, "startLoad");
        // An already-loaded ad is not preloaded again; the ready status is set once more instead
        // of starting a new request.
        if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
            Log.i(TAG, "startLoad has already loaded");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
            return;
        }

        setAdStatus(EnumAdStatus.AD_STATUS_LOAD_START);

        incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
            @Override

            public void adReceived(AppLovinAd appLovinAd) {
                Log.i(TAG, "cacheVideo rewarded video loaded.");
                // Unlike the failure path, ready is reported with the AD_CALL_BACK_LOAD_READY
                // callback constant as a second argument.
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY, AbstractAdInstanceService.AD_CALL_BACK_LOAD_READY);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                Log.i(TAG, "Rewarded video failed to load with error code " + errorCode);
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
            }
        });

    }

    @Override
    protected void startPlay() {
        Log.i(TAG, "startPlay");

        if (incentivizedInterstitial == null) {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
            return;
        }

        // Readiness comes from the SDK object, not from this class's status, so the preload
        // outcome decides whether show runs.
        if (incentivizedInterstitial.isAdReadyToDisplay()) {
            Log.i(TAG, "startPlay ad is ready");


            // Reward callbacks only log; a verified, rejected or over-quota reward, a failed
            // validation or a declined view changes no status.
            AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                    Log.i(TAG, "userRewardVerified");
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                    Log.i(TAG, "userOverQuota");
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                    Log.i(TAG, "userRewardRejected");
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {
                    Log.i(TAG, "validationRequestFailed");
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                    Log.i(TAG, "userDeclinedToViewAd");
                }
            };

            AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    Log.i(TAG, "Video Started");
                    setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
                }

                // A partly watched video, say fullyWatched false with percentViewed 40, sets no
                // status here; only adHidden later reports closing.
                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                    Log.i(TAG, "Video Ended");
                    // Complete is reported only for a fully watched video.
                    if (fullyWatched) {
                        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
                    }
                }
            };

            // Display itself sets no status, because PLAY_START is set directly after show.
            AppLovinAdDisplayListener appLovinAdDisplayListener = new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    Log.i(TAG, "Ad Displayed");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    Log.i(TAG, "Ad Dismissed");
                    setAdStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
                }
            };

            AppLovinAdClickListener appLovinAdClickListener = new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    Log.i(TAG, "onClicked");
                    setAdStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
                }
            };

            // show takes the configured activity and all four listeners; status becomes PLAY_START
            // as soon as show returns, and PLAY_IS_PLAYING, PLAY_COMPLETE and PLAY_CLOSED come
            // later from the listeners.
            incentivizedInterstitial.show(getAdInstanceConfiguration().activity,
                    rewardListener, videoPlaybackListener, appLovinAdDisplayListener, appLovinAdClickListener);
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);
            return;
        }

        // Reached when the SDK reports no ad ready, for example after a failed preload or when no
        // preload has been started.
        Log.i(TAG, "startPlay ad is not ready");
        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);

    }

    @Override
    protected void destroyInstance() {
        // Only logs; the interstitial and user id stay set, so a later startLoad or startPlay
        // reuses them without init.
        Log.i(TAG, "destroyInstance");
    }

    @Override
    protected String getAdName() {
        return AD_NAME;
    }

    /**
     * The JVM creates INSTANCE the first time newInstance reads this holder class.
     */
    private static class AppLovinVideoServiceImplHolder {
        private static AppLovinVideoServiceImpl INSTANCE = new AppLovinVideoServiceImpl();
    }
}
