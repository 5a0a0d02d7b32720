// Stand-in for Google Mobile Ads (com.google.android.gms.ads.ResponseInfo): the ad service is not rebuilt.
// Tells which class served the ad.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String adapterClassName;

    public ResponseInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }
}
