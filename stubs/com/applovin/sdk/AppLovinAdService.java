// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinAdService): the ad service is not rebuilt. An ad is
// served for a non-empty zone; an empty zone fails. The answer arrives later on the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    /** Error code of a load for an empty zone. */
    public static final int ERROR_INVALID_ZONE = -7;

    /**
     * Serves any non-empty zone, while the SDK's load can still fail.
     */
    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (zoneId == null || zoneId.isEmpty()) {
                    listener.failedToReceiveAd(ERROR_INVALID_ZONE);
                } else {
                    listener.adReceived(new AppLovinAd(zoneId));
                }
            }
        });
    }
}
