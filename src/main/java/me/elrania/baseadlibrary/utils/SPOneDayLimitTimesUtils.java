/*
 * Keeps two kinds of counters in the private preferences file sp_one_day_limit_times. A per-tag
 * count is stored beside the day it was last written, and a count from another day reads as zero,
 * so counts restart each day. Play times are kept per provider as comma-separated millisecond
 * timestamps. Saving drops entries older than the window before appending now, and counting looks
 * only at entries inside the window.
 */
package me.elrania.baseadlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counters kept on the device for the ad limits: a count per tag for the current day, and the
 * times of each provider's plays, counted within the last N hours.
 */
public class SPOneDayLimitTimesUtils {
    private static final String PREFS = "sp_one_day_limit_times";
    private static final String DAY_SUFFIX = "_day";
    private static final String PLAY_TIMES_PREFIX = "video_play_times_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String today() {
        // Formats in the device's default time zone, so the day changes at local midnight;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis()));
    }

    public static synchronized void saveRecordTimesByAdRecordTAG(Context context, String tag) {
        int times = getAlreadyRecordTimesByRecordTAG(context, tag);
        // Stores today's day together with the new count, so a count left from an earlier day
        // reads as 0 and this call writes 1.
        prefs(context).edit().putString(tag + DAY_SUFFIX, today()).putInt(tag, times + 1).commit();
    }

    public static synchronized int getAlreadyRecordTimesByRecordTAG(Context context, String tag) {
        SharedPreferences prefs = prefs(context);
        if (!today().equals(prefs.getString(tag + DAY_SUFFIX, ""))) {
            return 0;
        }
        return prefs.getInt(tag, 0);
    }

    public static synchronized void saveVideoPlayTimesAdProviderType(Context context, int adProviderType, int hours) {
        long now = System.currentTimeMillis();
        StringBuilder kept = new StringBuilder();
        for (long time : playTimes(context, adProviderType)) {
            // hours is widened to long before multiplying, so the window cannot overflow int. With
            // hours 24, a stored play from 30 hours ago is dropped and one from 2 hours ago is
            // kept, and the saved list becomes those two: the kept time, then now.
            if (now - time < hours * 3600000L) {
                kept.append(time).append(',');
            }
        }
        kept.append(now);
        prefs(context).edit().putString(PLAY_TIMES_PREFIX + adProviderType, kept.toString()).commit();
    }

    public static synchronized int getVideoADAlreadyPlayTimesByAdProviderType(Context context, int adProviderType, int hours) {
        long now = System.currentTimeMillis();
        int times = 0;
        for (long time : playTimes(context, adProviderType)) {
            // Uses the same window test as saving, so a count right after a save includes the play
            // just saved.
            if (now - time < hours * 3600000L) {
                times++;
            }
        }
        return times;
    }

    private static long[] playTimes(Context context, int adProviderType) {
        String stored = prefs(context).getString(PLAY_TIMES_PREFIX + adProviderType, "");
        // An empty string means no plays were saved for this provider.
        if (stored.isEmpty()) {
            return new long[0];
        }
        String[] parts = stored.split(",");
        long[] times = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            times[i] = Long.parseLong(parts[i]);
        }
        return times;
    }
}
