/*
 * Holds an ad configuration as immutable data classes: a top-level bean with SDK keys, enable
 * flags, limits and interval settings, plus nested types for interstitial placements, video
 * placements and unit types.
 */
package com.elrania.adlibrary.adConfig

/**
 * Every property has a default, so a no-argument call yields empty strings, maps and lists, both
 * enable flags at 1, an interval of 2 and the interval switch on.
 */
data class AdConfigBean (
    val BytedanceAppKey: String = "",
    val GDTMobSDKAppId: String = "",
    val MintegralAppKey: String = "",
    val MintegralInterstitialVideoPlacementId: String = "",
    val MintegralRewardedVideoPlacementId: String = "",
    val UnityAdsGameID: String = "",
    val VungleAppID: String = "",
    val interstitialAdEnable: Int = 1,
    val interstitialAdLimit: Map<String, Int> = mapOf(),
    val interstitialAdPlacement: List<InterstitialAdPlacement> = emptyList(),
    val interstitialLimitPeriodList: String = "",
    val unitTypeList: List<UnitType> = emptyList(),
    val videoAdEnable: Int = 1,
    val videoAdLimit: Map<String, Int> = mapOf(),
    val videoAdPlacementIdList: List<VideoAdPlacementId> = emptyList(),
    val videoLimitPeriodList: String = "",
    /**
     * 广告展示时间间隔 默认值为2
     */
    val adPlayInterval :Int = 2,
    /**
     * 广告展示时间间隔的开关
     */
    val enableAdPlayInterval :Boolean = true,
){


    /**
     * Unlike the outer bean, the nested classes have no defaults, so every field must be supplied.
     */
    data class InterstitialAdPlacement(
        val adPositionList: List<AdPosition>,
        val adType: String
    ) {
        data class AdPosition(
            val adPosition: Int,
            val normalPlacementId: String,
            val trackPlacementId: String
        )
    }

    /**
     * The list-named fields are plain strings, and nothing here splits them.
     */
    data class UnitType(
        val adPosition: String,
        val interstitialTypeAdList: String,
        val typeList: String,
        val videoTypeAdList: String
    )

    data class VideoAdPlacementId(
        val adPositionList: List<AdPosition>,
        val adType: String
    ) {
        /**
         * This has the same shape as the interstitial AdPosition but is a separate type, so one
         * cannot be passed where the other is expected.
         */
        data class AdPosition(
            val adPosition: Int,
            val normalPlacementId: String,
            val trackPlacementId: String
        )
    }

}
