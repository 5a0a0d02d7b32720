/*
 * Passes ad strategy events straight to DTEvent.event and builds the labels for interstitial
 * events.
 */
package com.elrania.adlibrary.utils;

import com.dt.client.android.analytics.DTEvent;

/**
 * Ad strategy events, recorded through the analytics uploader.
 */
public class EventConstant {

    public static void event(String category, String action, String label) {
        DTEvent.event(category, action, label);
    }

    public static String makeInterstitialLabel(int adProviderType, int adPosition, String placementId) {
        // Joins the three parts with underscores: 3, 1 and "abc" give "3_1_abc".
        return adProviderType + "_" + adPosition + "_" + placementId;
    }
}
