/*
 * Callback contract for getting an interstitial: a cached configuration arrives, or a timeout.
 */
package com.elrania.adlibrary.ad.scheme.watchvideo;

import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;

public interface GetInterstitialAdListener {
    void onCache(AdInstanceConfiguration instanceConfiguration);
    void onTimeout();
}
