// Stand-in for Facebook Audience Network (com.facebook.ads.AdSettings): the ad service is not rebuilt. Keeps the
// test device list.
package com.facebook.ads;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new LinkedHashSet<>();

    public static synchronized void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    public static synchronized void addTestDevices(Collection<String> deviceIdHashes) {
        testDevices.addAll(deviceIdHashes);
    }

    public static synchronized void clearTestDevices() {
        testDevices.clear();
    }
}
