package com.elrania.adlibrary.config;

/**
 * Built-in SDK keys, used where the ad config gives none.
 */
public class Resource {
    /**
     * This is the Unity Ads game id used when the ad config gives none.
     */
    public static final String UNITYADS_KEY = "YOUR_UNITYADS_GAME_ID";
}
