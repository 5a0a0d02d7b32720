/*
 * Holds lazily built static maps from platform type to class name, which MessageMaster reads while
 * constructing itself. The common map lists four platform classes under the PlatformMessage type
 * IDs, and each is instantiated by reflection. The channel map starts empty, and MessageMaster
 * expects any entry in it to read "className:type". Both getters return the same mutable map on
 * every call.
 */
package com.torvatec.craftleague.base;

import java.util.HashMap;

public class PlatformRegister {

    public class PlatInfo {
        public PlatInfo(int iMessageType, String platformClassName) {
            this.messageType = iMessageType;
            this.platformClassName = platformClassName;
        }

        public int messageType;
        public String platformClassName;
    }

    public static HashMap<Integer, String> GetCommonDataMap() {
        if (commonDataMap == null) {
            commonDataMap = new HashMap<>();
            commonDataMap.put(PlatformMessage.PLATFORM_NATIVE, "com.torvatec.craftleague.platform.Platform_NATIVE");
            commonDataMap.put(PlatformMessage.PLATFORM_DTVIDEO, "com.torvatec.craftleague.platform.Platform_DtVideo");
            commonDataMap.put(PlatformMessage.PLATFORM_ADJUST, "com.torvatec.craftleague.platform.Platform_Adjust");
            commonDataMap.put(PlatformMessage.PLATFORM_BUGLY, "com.torvatec.craftleague.platform.Platform_Bugly");
        }
        return commonDataMap;
    }

    private static HashMap<Integer, String> commonDataMap = null;

    public static HashMap<Integer, String> GetChannelDataMap() {
        if (channelDataMap == null) {
            channelDataMap = new HashMap<>();
        }
        return channelDataMap;
    }

    private static HashMap<Integer, String> channelDataMap = null;
}
