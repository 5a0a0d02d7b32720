// Stand-in for the MoPub SDK (com.mopub.common.logging.MoPubLog): the ad service is not rebuilt.
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        DEBUG
    }
}
