// Stand-in for the AppLovin SDK (com.applovin.adview.AppLovinIncentivizedInterstitial): the ad service is not
// rebuilt. preload serves an ad (the code names no zone); show plays it to its end, verifies the reward and
// hides it. Callbacks arrive later on the main looper.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String userIdentifier;
    private AppLovinAd ad;

    /**
     * This stub ignores the context.
     */
    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    /**
     * Preload always succeeds on the next main-looper turn in this stub, with an ad whose zone is
     * empty; the SDK instead fetches an ad over the network and can report failedToReceiveAd.
     */
    public void preload(final AppLovinAdLoadListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ad = new AppLovinAd("");
                if (listener != null) {
                    listener.adReceived(ad);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                displayListener.adDisplayed(shown);
                playbackListener.videoPlaybackBegan(shown);
                Map<String, String> response = new HashMap<>();
                response.put("user_id", String.valueOf(userIdentifier));
                rewardListener.userRewardVerified(shown, response);
                playbackListener.videoPlaybackEnded(shown, 100, true);
                displayListener.adHidden(shown);
            }
        });
    }
}
