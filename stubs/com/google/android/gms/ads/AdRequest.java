// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest): the ad service is not rebuilt.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code of a load that has no ad unit to load. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
