/*
 * Implements every VideoInterstitialStategyListener callback with an empty body. A listener can
 * extend this class and override only the events it needs, while every other event, including load
 * errors and their ErrorMsg, is ignored.
 */
package com.elrania.adlibrary.ad.scheme.watchvideo;

import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;
import me.elrania.baseadlibrary.exception.data.ErrorMsg;

public class VideoInterstitialStategyListenerAdapter implements
        VideoInterstitialStategyListener {

    @Override
    public void onAdAllStartLoading() {

    }

    @Override
    public void onAdAllFailed() {

    }

    @Override
    public void onAdShowing(AdInstanceConfiguration adInstanceEntity) {

    }

    @Override
    public void onAdStartLoading(AdInstanceConfiguration adInstanceEntity) {

    }

    @Override
    public void onAdCached(AdInstanceConfiguration adInstanceEntity) {

    }

    @Override
    public void onAdPlaySucceeded(AdInstanceConfiguration adInstanceEntity) {

    }

    @Override
    public void onAdComplete(AdInstanceConfiguration adInstanceEntity) {

    }

    @Override
    public void onAdClosed(AdInstanceConfiguration adInstanceEntity) {

    }

    @Override
    public void onAdClick(AdInstanceConfiguration adInstanceEntity) {

    }

    @Override
    public void onAdPlayError(AdInstanceConfiguration adInstanceEntity) {

    }

    @Override
    public void onAdLoadError(ErrorMsg errorMsg) {

    }
}
