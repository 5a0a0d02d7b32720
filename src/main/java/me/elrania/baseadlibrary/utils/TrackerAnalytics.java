/*
 * Keeps one shared instance that forwards ad instance events to DTEvent.event unchanged.
 */
package me.elrania.baseadlibrary.utils;

import com.dt.client.android.analytics.DTEvent;

/**
 * Ad instance events, recorded through the analytics uploader.
 */
public class TrackerAnalytics {
    private static final TrackerAnalytics INSTANCE = new TrackerAnalytics();

    public static TrackerAnalytics getInstance() {
        return INSTANCE;
    }

    public void sentEvent(String category, String action) {
        // Sends an empty label, which DTEvent leaves out of the stored event data.
        DTEvent.event(category, action, "");
    }

    public void sentEvent(String category, String action, String label) {
        DTEvent.event(category, action, label);
    }
}
