package com.torvatec.craftleague;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.torvatec.craftleague";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "CraftLeagueDis_PublishGooglePlay";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.5";
  // Field from product flavor: appId
  public static final String FLAVOR_appId = "CraftLeague";
  // Field from product flavor: channel
  public static final String FLAVOR_channel = "googlePlay";
  // Field from product flavor: servertype
  public static final String FLAVOR_servertype = "Dis_Publish";
}
