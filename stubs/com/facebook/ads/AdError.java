// Stand-in for Facebook Audience Network (com.facebook.ads.AdError): the ad service is not rebuilt.
package com.facebook.ads;

public class AdError {
    /** A load for an empty placement. */
    public static final AdError INVALID_PLACEMENT = new AdError(1011, "Invalid placement id");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
