/*
 * Unity object and method names that receive platform messages, plus the shared log tag.
 */
package com.torvatec.craftleague.base;

public class Constants {
    public final static String PLATFORM_OBJECT = "UnityGameObject4Platform";
    public final static String METHOD_NAME = "OnMessageFromPlatform2Unity";
    public final static String TAG = "Unity";
}
