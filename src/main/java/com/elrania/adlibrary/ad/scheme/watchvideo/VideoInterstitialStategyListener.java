/*
 * Callback contract for a video or interstitial strategy. Three methods report events for the
 * whole run: all loads started, all failed, or a load error carrying an ErrorMsg. The rest report
 * loading, caching, showing, play success, completion, closing, clicks and play errors for the
 * single ad instance whose configuration is passed in.
 */
package com.elrania.adlibrary.ad.scheme.watchvideo;

import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;
import me.elrania.baseadlibrary.exception.data.ErrorMsg;

public interface VideoInterstitialStategyListener {

  void onAdLoadError(ErrorMsg errorMsg);

  void onAdAllStartLoading( );

  void onAdAllFailed();

  void onAdShowing(AdInstanceConfiguration adInstanceEntity);

  void onAdStartLoading(AdInstanceConfiguration adInstanceEntity);

  void onAdCached(AdInstanceConfiguration adInstanceEntity);

  void onAdPlaySucceeded(AdInstanceConfiguration adInstanceEntity);

  void onAdComplete(AdInstanceConfiguration adInstanceEntity);

  void onAdClosed(AdInstanceConfiguration adInstanceEntity);

  void onAdClick(AdInstanceConfiguration adInstanceEntity);

  void onAdPlayError(AdInstanceConfiguration adInstanceEntity);
}
