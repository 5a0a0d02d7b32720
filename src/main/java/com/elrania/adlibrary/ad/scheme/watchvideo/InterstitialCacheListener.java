/*
 * Single callback that InterstitialStrategyManager invokes with each successfully loaded ad
 * configuration.
 */
package com.elrania.adlibrary.ad.scheme.watchvideo;

import me.elrania.baseadlibrary.config.data.AdInstanceConfiguration;

public interface InterstitialCacheListener {
    void onCache(AdInstanceConfiguration instanceConfiguration);
}
