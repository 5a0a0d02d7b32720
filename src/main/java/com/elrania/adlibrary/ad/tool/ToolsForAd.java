/*
 * Keeps the ad config reply and a thread setting in the private preferences file ad_config, and
 * checks strings for emptiness.
 */
package com.elrania.adlibrary.ad.tool;

import android.content.Context;

/**
 * The ad config reply kept on the device, and small helpers.
 */
public class ToolsForAd {
    private static final String PREFS = "ad_config";
    private static final String KEY_AD_CONFIG = "ad_config";
    private static final String KEY_FETCH_AD_USE_THREAD = "fetch_ad_use_thread";

    public static boolean isEmpty(String text) {
        // Whitespace counts as content, so " " is not empty.
        return text == null || text.length() == 0;
    }

    public static String getAdConfig(Context context) {
        // Returns "" when no config was saved, which isEmpty treats as absent.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_AD_CONFIG, "");
    }

    public static void saveAdConfig(Context context, String adConfig) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value from memory.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_AD_CONFIG, adConfig).apply();
    }

    public static int getValueForFetchAdUseThread(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_FETCH_AD_USE_THREAD, 0);
    }
}
