package com.dt.client.android.analytics;

import android.util.Log;

public class DTLogger {
    /**
     * All output goes away when DEVELOP_MODE is false; a null msg is logged as the text "null".
     */
    public static void logWrite(String tag, String msg) {
        if (!DTConstant.DEVELOP_MODE) {
            return;
        }
        if (msg == null) {
            Log.d(tag, "null");
            return;
        }
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        if (!DTConstant.DEVELOP_MODE) {
            return;
        }
        if (msg == null) {
            Log.e(tag, "null");
            return;
        }
        Log.e(tag, msg);
    }

    /**
     * Splits text into 2048-char chunks, since logcat cuts long lines; 5000 chars gives 2048,
     * 2048, 904. Like logWrite it logs nothing when DEVELOP_MODE is false; it throws on a null msg.
     */
    public static void logPartly(String tag, String msg) {
        if (!DTConstant.DEVELOP_MODE) {
            return;
        }
        if (msg.length() >= 2048 && msg.length() != 2048) {
            while (msg.length() > 2048) {
                final String bigData = msg.substring(0, 2048);
                msg = msg.substring(2048);
                Log.d(tag, bigData);
            }
            Log.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

}
