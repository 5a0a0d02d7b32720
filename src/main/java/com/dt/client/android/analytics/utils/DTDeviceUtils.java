/*
 * Reads package and connectivity facts from the Context on each call. It keeps one counter, the
 * event index, in the private preferences file dt_event_prefs, so the index survives restarts.
 */
package com.dt.client.android.analytics.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device and app facts for events; the event index is kept in shared preferences across runs.
 */
public class DTDeviceUtils {
    private static final String PREFS = "dt_event_prefs";
    private static final String KEY_INDEX = "event_index";

    public static long getIndex(Context context) {
        // Returns 0 until an index has been saved.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_INDEX, 0L);
    }

    public static void saveIndex(long index, Context context) {
        // commit writes synchronously, so a getIndex right after this sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_INDEX, index).commit();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns an empty string when the package info cannot be found; getAppVersionCode returns
        // 0 in the same case.
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no optional details such as activities or permissions.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
