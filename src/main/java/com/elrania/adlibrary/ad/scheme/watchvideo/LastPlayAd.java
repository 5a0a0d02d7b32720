/*
 * Pairs an ad provider type with the wall-clock milliseconds at which it was constructed.
 */
package com.elrania.adlibrary.ad.scheme.watchvideo;

public class LastPlayAd {
    public int adType;
    public long playTimeMillis;

    public LastPlayAd(int adType) {
        this.adType = adType;
        playTimeMillis = System.currentTimeMillis();
    }
}
