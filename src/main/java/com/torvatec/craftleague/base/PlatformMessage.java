/*
 * Platform type IDs; each forms the hundreds part of message IDs exchanged with Unity, and 0 means
 * none.
 */
package com.torvatec.craftleague.base;

public class PlatformMessage {

    public static final int PLATFORM_NULL = 0;
    public static final int PLATFORM_NATIVE = 1;
    public static final int PLATFORM_DTVIDEO = 2;
    public static final int PLATFORM_ADJUST = 3;
    public static final int PLATFORM_BUGLY = 4;

}
