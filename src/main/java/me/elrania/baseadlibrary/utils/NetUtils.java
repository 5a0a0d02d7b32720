/*
 * Reports whether the active network carries VPN transport, answering false when the connectivity
 * service or the capabilities are missing.
 */
package me.elrania.baseadlibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Network facts for ad analytics.
 */
public class NetUtils {

    /**
     * Whether the active network goes through a VPN.
     */
    public static boolean checkVPN(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getActiveNetwork is null when there is no network, and the capabilities asked for it are
        // then null, which counts as no VPN.
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
