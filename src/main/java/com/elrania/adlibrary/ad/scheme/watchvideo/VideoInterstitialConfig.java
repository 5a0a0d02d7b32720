/*
 * Process-wide singleton that decides which ad providers to try and in what order for video and
 * interstitial positions, and supplies their placement ids and play limits. Most answers come from
 * AdConfigManager, and local defaults take over when it returns an empty string or zero. The two
 * last-play lists are shared state. The add methods record plays, and the position lookups read
 * them to move ads played within the configured interval to the end of the list. The per-type
 * limit period map is loaded from config lazily, the first time it is needed.
 */
package com.elrania.adlibrary.ad.scheme.watchvideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.elrania.adlibrary.ad.tool.ToolsForAd;
import com.elrania.adlibrary.adConfig.AdConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.elrania.baseadlibrary.config.data.VideoAdInstancePlayTimesData;

public class VideoInterstitialConfig {
    private static final String TAG = "AdConfigLog Config";
    /**
     * Default play caps, used when the config lookup returns 0, which these methods treat as not
     * configured.
     */
    private static final int DEFAULT_VIDEO_COUNT_LIMIT = 50;
    private static final int DEFAULT_INTERSTITIAL_COUNT_LIMIT = 50;
    /**
     * The exception limit and the minimum play duration apply only to ad type 49; every other type
     * gets MAX_VALUE of the return type.
     */
    private static final int DEFAULT_ALLOW_PLAY_EXCEPTION_LIMIT_TIMES = 200;
    private static final long DEFAULT_ALLOW_PLAY_MIN_DURATION = 5000L;
    /**
     * Fallback period that getVideoLimitPeriod returns for any ad type missing from
     * videoLimitPeriodMap.
     */
    private int videoLimitPeriod = 18;
    private HashMap<Integer, Integer> videoLimitPeriodMap = new HashMap<Integer, Integer>();
    private String userId = "userId";
    private SparseArray<String> defaultAppIdMap = new SparseArray<String>();
    private SparseArray<String> defaultPlacementId = new SparseArray<String>();
    private SparseArray<Map<String, Object>> defaultExtraMapData = new SparseArray<Map<String, Object>>();
    /**
     * No code in this class assigns it, so getTotalLimit and getVideoLimitPlayTimes return
     * Integer.MAX_VALUE.
     */
    private int totalLimit = Integer.MAX_VALUE;
    /**
     * Passed to both placement id lookups in AdConfigManager; changed through setTrackUser.
     */
    private boolean isTrackUser = false;
    /**
     * Each list holds at most one entry per adType, oldest play first and latest play last. The
     * add methods keep this order by removing any earlier entry for the same type before
     * appending.
     */
    private ArrayList<LastPlayAd> lastVideoPlayAds = new ArrayList<LastPlayAd>();
    private ArrayList<LastPlayAd> lastInterstitialPlayAds = new ArrayList<LastPlayAd>();

    private VideoInterstitialConfig() {

    }

    /**
     * The JVM initializes the holder class on first access, so the single instance is created
     * lazily and exactly once.
     */
    public static VideoInterstitialConfig getInstance() {
        return VideoInterstitialConfigHolder.INSTANCE;
    }

    /**
     * Pairs the play cap looked up by provider type with the limit period for that type. For
     * example, with a period map of "22-36" and no cap configured, type 22 yields a cap of 50 and
     * a period of 36.
     */
    public VideoAdInstancePlayTimesData getVideoAdInstancePlayTimesData(int adType) {
        int maxTime = VideoInterstitialConfig.getInstance().getVideoAdLimitWithAdProviderType("" + adType);
        int period = getVideoLimitPeriod(adType);
        return new VideoAdInstancePlayTimesData(maxTime, period);
    }

    public int getVideoLimitPlayTimes(Context context) {
        return getTotalLimit();
    }

    public List<Integer> getVideoAdListWithPosition(int position) {
        // With video disabled the caller gets a fresh empty list, so no provider is tried and no
        // reordering happens.
        if (AdConfigManager.Companion.getInstance().getVideoEnable() == 0) {
            Log.i(TAG, "getVideoAdListWithPosition getVideoEnable 0 not show");
            return new ArrayList<Integer>();
        }

        // The second argument separates this video lookup ("1") from the interstitial one ("2").
        String adListString = AdConfigManager.Companion.getInstance().getAdList("" + position, "1");
        Log.i(TAG, "getVideoAdListWithPosition adListString = " + position + " adList = " + adListString);
        List<Integer> adList = getAdList(adListString);
        // An empty or missing config string falls back to this fixed provider order.
        if (adList.size() == 0) {
            adList.add(118);//google
            adList.add(1237);//一条小广告fb
            adList.add(327);//x+广告fb
            adList.add(110);//apperia
            adList.add(36);//vungle
            adList.add(6);//inmobi
        }
        Log.i(TAG, "getVideoAdListWithPosition adPosition = " + position + " before adList = " + adList);
        // When the play interval feature is on, adList is reordered in place so that recently
        // played providers are tried last.
        if (AdConfigManager.Companion.getInstance().isAdPlayIntervalEnable()) {
            sortAdList(adList, lastVideoPlayAds);
        }
        Log.i(TAG, "getVideoAdListWithPosition adPosition = " + position + " after adList = " + adList);
        return adList;
    }

    public List<Integer> getInterstitialAdListWithPosition(int position) {
        // Follows the same flow as the video lookup, but is gated by the interstitial switch and
        // reorders against lastInterstitialPlayAds.
        if (AdConfigManager.Companion.getInstance().getInterstitialAdEnable() == 0) {
            Log.i(TAG, "getInterstitialAdListWithPosition getVideoEnable 0 not show");
            return new ArrayList<Integer>();
        }

        String adListString = AdConfigManager.Companion.getInstance().getAdList("" + position, "2");
        Log.i(TAG, "getInterstitialAdListWithPosition adListString = " + position + " adList = " + adListString);
        List<Integer> adList = getAdList(adListString);
        if (adList.size() == 0) {
            adList.add(28);//admob
            adList.add(1236);//fb插屏fb
            adList.add(326);//mobvista插屏fb
            adList.add(111);//hs
            adList.add(1239);//fb原生fb
            adList.add(1256);//intersititial apperia
        }
        Log.i(TAG, "getInterstitialAdListWithPosition adPosition = " + position + " before sort adList = " + adList);
        if (AdConfigManager.Companion.getInstance().isAdPlayIntervalEnable()) {
            sortAdList(adList, lastInterstitialPlayAds);
        }
        Log.i(TAG, "getInterstitialAdListWithPosition adPosition = " + position + " after sort adList = " + adList);
        return adList;
    }

    /**
     * Replaces any earlier record for the same adType and appends the new one, so a repeat play
     * moves that type to the end. For example, [118, 36] plus a new 118 becomes [36, 118].
     */
    public void addLastVideoPlayAd(LastPlayAd lastPlayAd) {
        int removeAt = -1;
        if (lastVideoPlayAds.size() > 0) {
            for (int i = 0; i < lastVideoPlayAds.size(); i++) {
                LastPlayAd temp = lastVideoPlayAds.get(i);
                if (temp.adType == lastPlayAd.adType) {
                    removeAt = i;
                    break;
                }
            }
        }
        if (removeAt > -1) {
            lastVideoPlayAds.remove(removeAt);
        }
        lastVideoPlayAds.add(lastPlayAd);
    }

    public void addLastInterstitialPlayAd(LastPlayAd lastPlayAd) {
        int removeAt = -1;
        if (lastInterstitialPlayAds.size() > 0) {
            for (int i = 0; i < lastInterstitialPlayAds.size(); i++) {
                LastPlayAd temp = lastInterstitialPlayAds.get(i);
                if (temp.adType == lastPlayAd.adType) {
                    removeAt = i;
                    break;
                }
            }
        }
        if (removeAt > -1) {
            lastInterstitialPlayAds.remove(removeAt);
        }
        lastInterstitialPlayAds.add(lastPlayAd);
    }

    /**
     * Walks the play records oldest first and moves each provider played within the interval to
     * the end of adList, so among recent plays the latest ends up last. Example with a 60 s
     * interval: adList [118, 1237, 327] and records [118 played 10 s ago, 327 played 5 s ago] give
     * [1237, 327, 118] after the first record and [1237, 118, 327] after the second. Records for
     * providers not in adList change nothing.
     */
    private void sortAdList(List<Integer> adList, ArrayList<LastPlayAd> lastPlayAds) {
        if (adList.isEmpty() || lastPlayAds.isEmpty()) {
            return;
        }
        for (LastPlayAd lastPlayAd : lastPlayAds) {
            // Records whose age is at least the configured interval no longer count as recent and
            // leave the order unchanged.
            if (System.currentTimeMillis() - lastPlayAd.playTimeMillis >= AdConfigManager.Companion.getInstance().getAdPlayTimeInterval()) {
                continue;
            }
            //需要把上一次播放的广告放到最后
            int removeAt = -1;
            for (int i = 0; i < adList.size(); i++) {
                if (adList.get(i) == lastPlayAd.adType) {
                    removeAt = i;
                    break;
                }
            }

            if (removeAt > -1) {
                // removeAt is an int, so this call is List.remove(int), which removes by position
                // rather than by value.
                adList.remove(removeAt);
                adList.add(lastPlayAd.adType);
            }
        }
    }

    /**
     * Splits the comma-separated config string and parses each element; null or empty input gives
     * an empty, mutable list. Elements must be plain integers with no spaces, or Integer.parseInt
     * throws NumberFormatException. For example, "118,36" parses but "118, 36" does not.
     */
    public List<Integer> getAdList(String adListString) {
        List<Integer> adList = new ArrayList<Integer>();
        if (!ToolsForAd.isEmpty(adListString)) {
            String[] strings = adListString.split(",");
            for (String str : strings) {
                adList.add(Integer.parseInt(str));
            }
        }
        Log.i(TAG, "getAdList = " + Arrays.toString(adList.toArray()));
        return adList;
    }

    /**
     * Uses the config value first. If that is empty, it uses the default registered for this
     * provider type, which is null when the SparseArray has no entry.
     */
    public String getInterstitialPlacementId(int adProviderType, int position) {
        String placementId = AdConfigManager.Companion.getInstance().getInterstitialPlacementId("" + adProviderType, position, isTrackUser);
        if (ToolsForAd.isEmpty(placementId)) {
            placementId = defaultPlacementId.get(adProviderType);
        }
        Log.d(TAG, "getInterstitialPlacementId   adProviderType = " + adProviderType + "  adPosition = " + position
                + "  placementId = " + placementId);
        return placementId;
    }

    public String getVideoPlacementId(int adProviderType, int position) {
        String placementId = AdConfigManager.Companion.getInstance().getVideoPlacementId("" + adProviderType, position, isTrackUser);
        if (ToolsForAd.isEmpty(placementId)) {
            placementId = defaultPlacementId.get(adProviderType);
        }
        Log.d(TAG, "getVideoPlacementId   adProviderType = " + adProviderType + "  adPosition = " + position
                + "  placementId = " + placementId);
        return placementId;
    }

    public int getInterstitialAdLimitWithPlacementId(String placementId) {
        int adLimit = AdConfigManager.Companion.getInstance().getAdLimitWithPlacementId(placementId);
        // A configured value of 0 cannot be told apart from no value, so it also becomes the
        // default of 50.
        if (adLimit == 0) {
            adLimit = DEFAULT_INTERSTITIAL_COUNT_LIMIT;
            Log.d(TAG, "插屏广告按placementId取广告次数 暂未配置 用默认值 placementId =" + placementId + " adLimit = " + adLimit);
        } else {
            Log.d(TAG, "插屏广告按placementId取广告次数getInterstitialAdLimitWithPlacementId placementId =" + placementId + " adLimit = " + adLimit);
        }
        return adLimit;
    }

    public int getInterstitialAdLimitWithAdProviderType(String adProviderType) {
        // The provider type string goes through the same placement-id lookup, so provider-type
        // caps and placement caps share one key space.
        int adLimit = AdConfigManager.Companion.getInstance().getAdLimitWithPlacementId(adProviderType);
        if (adLimit == 0) {
            adLimit = DEFAULT_INTERSTITIAL_COUNT_LIMIT;
            Log.d(TAG, "插屏广告按广告商取广告次数 暂未配置 用默认值 adProviderType =" + adProviderType + " adLimit = " + adLimit);
        } else {
            Log.d(TAG, "插屏广告按广告商取广告次数 getInterstitialAdLimitWithAdProviderType adProviderType =" + adProviderType + " adLimit = " + adLimit);
        }
        return adLimit;
    }

    public int getVideoAdLimitWithPlacementId(String placementId) {
        int adLimit = AdConfigManager.Companion.getInstance().getVideoAdLimitWithPlacementId(placementId);
        if (adLimit == 0) {
            adLimit = DEFAULT_VIDEO_COUNT_LIMIT;
            Log.d(TAG, "视频广告按placement id 取广告次数 暂未配置 用默认值 placementId =" + placementId + " adLimit = " + adLimit);
        } else {
            Log.d(TAG, "视频广告按placement id 取广告次数getVideoAdLimitWithPlacementId placementId =" + placementId + " adLimit = " + adLimit);
        }
        return adLimit;
    }

    public int getVideoAdLimitWithAdProviderType(String adProviderType) {
        // As with interstitials, the provider type is used as the key of the placement-id lookup.
        int adLimit = AdConfigManager.Companion.getInstance().getVideoAdLimitWithPlacementId(adProviderType);
        if (adLimit == 0) {
            adLimit = DEFAULT_VIDEO_COUNT_LIMIT;
            Log.d(TAG, "视频广告按广告商取广告次数 暂未配置 用默认值 adProviderType =" + adProviderType + " adLimit = " + adLimit);
        } else {
            Log.d(TAG, "视频广告按广告商取广告次数 getVideoAdLimitWithAdProviderType adProviderType =" + adProviderType + " adLimit = " + adLimit);
        }
        return adLimit;
    }

    /**
     * 按广告类型取视频限制周期，未配置时返回默认周期
     */
    private int getVideoLimitPeriod(int adType) {
        // A non-empty map is not reloaded, so a type missing from it gets the default period. For
        // example, with the map {22=36}, type 5 returns 18.
        if (videoLimitPeriodMap.size() > 0) {
            if (videoLimitPeriodMap.containsKey(adType)) {
                return videoLimitPeriodMap.get(adType);
            }
        } else {
            // When the map is empty it is loaded from config and consulted at once. If config
            // yields nothing, the load repeats on every call.
            setVideoLimitPeriodMap(AdConfigManager.Companion.getInstance().getVideoLimitPeriodList());
            if (videoLimitPeriodMap.containsKey(adType)) {
                return videoLimitPeriodMap.get(adType);
            }
        }
        // Reached when the type is in neither the cached map nor the freshly loaded one.
        Log.d(TAG, "getVideoLimitPeriod adType =" + adType + " videoLimitPeriod = " + videoLimitPeriod);
        return videoLimitPeriod;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getAppId(int adProviderType) {
        return defaultAppIdMap.get(adProviderType);
    }

    public Map<String, Object> getExtraMap(int adProviderType) {
        return defaultExtraMapData.get(adProviderType);
    }

    /**
     * Stores the caller's array itself, so later changes made by the caller are seen here.
     */
    public void setDefaultAppIdMap(SparseArray<String> defaultAppIdMap) {
        this.defaultAppIdMap = defaultAppIdMap;
    }

    public void setDefaultPlacementId(SparseArray<String> defaultPlacementId) {
        this.defaultPlacementId = defaultPlacementId;
    }

    public int getTotalLimit() {
        return totalLimit;
    }

    /**
     * Parses comma-separated "type-period" pairs; for example, "3-36,5-18" maps 3 to 36 and 5 to
     * 18. Pairs that do not split into exactly two parts are skipped, and non-numeric parts throw
     * NumberFormatException.
     */
    public void setVideoLimitPeriodMap(String periodMap) {
        Log.i(TAG, "setVideoLimitPeriodMap = " + periodMap);
        if (TextUtils.isEmpty(periodMap)) {
            return;
        }

        // Clearing only after the empty check means an empty config keeps the periods loaded
        // earlier.
        videoLimitPeriodMap.clear();
        //22-36,21-48,20-18,3-36,4-48,5-18
        String[] strings = periodMap.split(",");
        for (String string : strings) {
            String[] keyValue = string.split("-");
            if (keyValue.length == 2) {
                videoLimitPeriodMap.put(Integer.parseInt(keyValue[0]), Integer.parseInt(keyValue[1]));
            }
        }
    }

    public void setTrackUser(boolean trackUser) {
        Log.i(TAG, "setTrackUser = " + trackUser);
        isTrackUser = trackUser;
    }

    public int getAllowExceptionLimitTimes(int adType) {
        if (adType == 49) {
            return DEFAULT_ALLOW_PLAY_EXCEPTION_LIMIT_TIMES;
        }
        return Integer.MAX_VALUE;
    }

    public long getAllowPlayMinDuration(int adType) {
        if (adType == 49) {
            return DEFAULT_ALLOW_PLAY_MIN_DURATION;
        }
        return Long.MAX_VALUE;
    }

    private static class VideoInterstitialConfigHolder {
        public static VideoInterstitialConfig INSTANCE = new VideoInterstitialConfig();
    }
}
