package me.elrania.baseadlibrary.ad.data;

/**
 * The kind of an ad instance.
 */
public enum EnumAdType {
    /**
     * There are only two kinds, so a switch over this enum needs only these cases.
     */
    AD_TYPE_VIDEO,
    AD_TYPE_INTERSTITIAL
}
