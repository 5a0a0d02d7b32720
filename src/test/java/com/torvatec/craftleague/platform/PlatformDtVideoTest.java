/*
 * Drives the rewarded and interstitial flows from a stored config through MainActivity to the
 * callbacks sent back to Unity. Each test stores a reply built by config(), starts the activity,
 * and advances the main looper's clock with real sleeps mixed in. It then sends Unity messages
 * through MessageMaster and reads the callback ids that UnityMessages captures from standard
 * output. since() limits the check to callbacks after a given point, and assertInOrder allows
 * other ids between the expected ones. The tests cover preload at start, play and cached play,
 * provider failures, a config replaced after a preload, a play before setup, and each provider
 * type on its own.
 */
package com.torvatec.craftleague.platform;

import com.torvatec.craftleague.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.dt.client.android.analytics.DTEventManager;
import com.elrania.adlibrary.utils.VideoInterstitialConfigManager;
import com.elrania.adlibrary.ad.scheme.watchvideo.WatchVideoStrategy;
import com.elrania.adlibrary.ad.tool.ToolsForAd;
import com.torvatec.craftleague.UnityMessages;
import com.torvatec.craftleague.core.MainActivity;
import com.torvatec.craftleague.core.MessageMaster;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import me.elrania.baseadlibrary.ad.abstracts.AbstractAdPlayCallbackListener;
import me.elrania.baseadlibrary.exception.data.ErrorMsg;

@RunWith(RobolectricTestRunner.class)
public class PlatformDtVideoTest extends AppTestBase {

    private Application app;
    private UnityMessages unity;

    /** A config reply naming the rewarded types of position 1 and the interstitial types of position 6, each with a placement "p-TYPE-tag". */
    static String config(String tag, int[] video, int[] interstitial) throws Exception {
        // For video {36, 110} and tag "x" this builds the list "36,110" and placements p-36-x and
        // p-110-x, all at position 1. The interstitial loop does the same at position 6.
        JSONArray videoPlacements = new JSONArray();
        StringBuilder videoList = new StringBuilder();
        for (int type : video) {
            // A comma goes before every type but the first.
            videoList.append(videoList.length() > 0 ? "," : "").append(type);
            videoPlacements.put(placement(type, 1, "p-" + type + "-" + tag));
        }
        JSONArray interstitialPlacements = new JSONArray();
        StringBuilder interstitialList = new StringBuilder();
        for (int type : interstitial) {
            interstitialList.append(interstitialList.length() > 0 ? "," : "").append(type);
            interstitialPlacements.put(placement(type, 6, "p-" + type + "-" + tag));
        }
        // No limit objects are given, and the Unity game id changes with the tag, so each start
        // carries its own values.
        JSONObject config = new JSONObject()
                .put("videoAdEnable", 1).put("interstitialAdEnable", 1).put("enableAdPlayInterval", false)
                .put("UnityAdsGameID", "game-" + tag)
                .put("unitTypeList", new JSONArray()
                        .put(new JSONObject().put("adPosition", "1").put("videoTypeAdList", videoList).put("interstitialTypeAdList", "").put("typeList", ""))
                        .put(new JSONObject().put("adPosition", "6").put("videoTypeAdList", "").put("interstitialTypeAdList", interstitialList).put("typeList", "")))
                .put("videoAdPlacementIdList", videoPlacements)
                .put("interstitialAdPlacement", interstitialPlacements);
        return new JSONObject().put("data", new JSONObject().put("config", config)).toString();
    }

    private static JSONObject placement(int type, int position, String id) throws Exception {
        // The track id equals the normal id, so either lookup flag gives the same placement.
        return new JSONObject().put("adType", "" + type).put("adPositionList", new JSONArray()
                .put(new JSONObject().put("adPosition", position).put("normalPlacementId", id).put("trackPlacementId", id)));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        DTEventManager.getInstance().cancelEventPush();
        // Capture starts before any activity is built, so start-up callbacks are recorded too.
        unity = new UnityMessages();
    }

    @After
    public void tearDown() {
        // Puts back the System.out that was current when this test's capture began.
        unity.close();
    }

    private MainActivity start(String config) throws InterruptedException {
        // Stored before the activity is built, so the start reads this config.
        ToolsForAd.saveAdConfig(app, config);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(Duration.ofSeconds(1));
        return activity;
    }

    /** Runs the main looper's clock on, giving the threads that some ad adapters use time to answer. */
    private static void run(Duration duration) throws InterruptedException {
        // Each step sleeps 10 ms and moves the looper 100 ms, so 3 s of looper time is 30 steps
        // and about 300 ms of real time.
        for (long ms = 0; ms < duration.toMillis(); ms += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void send(int id, int position) {
        MessageMaster.GetInstance().SendUnityMessageToPlatform(id, position, 0, 0, 0, "", "", "", "", "");
    }

    private static String get(int id, int position) {
        return MessageMaster.GetInstance().GetValueByKeyFromPlatform(id, position, 0, 0, 0, "", "", "", "");
    }

    /** The ids of the callbacks sent to Unity since the first `from` ones. */
    private List<Integer> since(int from) throws Exception {
        // from is the count taken before a send, so the sublist holds only the callbacks that
        // followed it.
        List<Integer> ids = unity.ids();
        return ids.subList(from, ids.size());
    }

    /** Asserts that `ids` holds `expected` in this order, other ids possibly between them. */
    private static void assertInOrder(List<Integer> ids, Integer... expected) {
        // at counts the expected ids matched so far. For ids [252, 260, 256, 253] and expected
        // 252, 256, 253, at reaches 3 and the test passes. For [256, 252, 253] it reaches only 1,
        // so 256 before 252 fails.
        int at = 0;
        for (Integer id : ids) {
            if (at < expected.length && id.equals(expected[at])) {
                at++;
            }
        }
        assertEquals("in order " + Arrays.toString(expected) + " within " + ids, expected.length, at);
    }

    @Test
    public void activityStartGivesDeviceIdStartsAnalyticsAndPreloadsRewardedAds() throws Exception {
        start(config("d1", new int[]{110}, new int[]{28}));
        // Message 217 gives a device id beginning "and.".
        assertTrue(get(217, 0).startsWith("and."));
        assertSame(app, DTEventManager.getInstance().getContext());
        List<Integer> position1 = new ArrayList<>();
        for (String json : unity.json()) {
            // Keeps only the callbacks whose iPararm2 is 1, the rewarded position in this config.
            if (new JSONObject(json).getInt("iPararm2") == 1) {
                position1.add(new JSONObject(json).getInt("iMsgId"));
            }
        }
        assertEquals(Arrays.asList(255, 254), position1);
    }

    @Test
    public void rewardedVideoPlaysAndCachedOneIsReported() throws Exception {
        start(config("d2", new int[]{36}, new int[]{28}));
        // 205 at position 1 reads "true" once the rewarded preload has finished within the one
        // second start() runs.
        assertEquals("true", get(205, 1));
        int from = unity.ids().size();
        // 203 starts the play; the three ids must follow in this order within 3 s.
        send(203, 1);
        run(Duration.ofSeconds(3));
        assertInOrder(since(from), 252, 256, 253);

        // The close preloads the next one, which 206 then plays.
        assertEquals("true", get(205, 1));
        from = unity.ids().size();
        send(206, 1);
        run(Duration.ofSeconds(3));
        assertInOrder(since(from), 252, 256, 253);
    }

    @Test
    public void rewardedVideoReportsEachFailedProviderAndAllFailed() throws Exception {
        // Two rewarded providers with nothing to load with: MoPub without a placement, Facebook without an app key.
        String config = config("d2f", new int[]{}, new int[]{28})
                .replace("\"videoTypeAdList\":\"\"", "\"videoTypeAdList\":\"110,1237\"");
        start(config);
        int from = unity.ids().size();
        send(203, 1);
        run(Duration.ofSeconds(5));
        List<Integer> ids = since(from);
        assertTrue(ids.toString(), ids.contains(257));
        // 260 must appear at least twice, since its first and last positions differ.
        assertTrue(ids.toString(), ids.indexOf(260) != ids.lastIndexOf(260));
        assertTrue(!ids.contains(256));
        // After the failures nothing is cached at position 1.
        assertEquals("false", get(205, 1));
        // A failed load's timeout does not report a second error.
        for (String json : unity.json().subList(from, unity.json().size())) {
            // No callback after the send may carry 1004 in iPararm2.
            assertTrue(json, !json.contains("\"iPararm2\":1004"));
        }
    }

    @Test
    public void instanceOfReplacedConfigurationIsNotRetriedWithoutEnd() throws Exception {
        // Unity Ads never answers the load of an empty placement; the preload's 30 s load timer fires after the play.
        start(config("old", new int[]{327}, new int[]{28}).replace("p-327-old", ""));
        // A second config is stored and set up after the start, so the instance preloaded under
        // the old config belongs to a replaced configuration when 203 is sent.
        ToolsForAd.saveAdConfig(app, config("new", new int[]{36}, new int[]{28}));
        VideoInterstitialConfigManager.initVideoInterstitialConfig("US", "0", app, true);
        int from = unity.ids().size();
        send(203, 1);
        // The clock runs 40 s on, one task at a time: every 100 ms the main looper has to go idle.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 400 steps of 100 ms give 40 s. Each step runs tasks one at a time until the looper is
        // idle, and fails after 1000, which catches tasks that keep posting themselves.
        for (long ms = 0; ms < 40000; ms += 100) {
            Thread.sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            for (int tasks = 0; !looper.isIdle(); tasks++) {
                assertTrue("the main looper does not go idle at " + ms + " ms", tasks < 1000);
                looper.runOneTask();
            }
        }
        assertInOrder(since(from), 252, 256, 253);

        from = unity.ids().size();
        // 35 more seconds with no 260 show the old instance's failure is not reported again; a new
        // 203 still plays.
        run(Duration.ofSeconds(35));
        assertTrue(since(from).toString(), !since(from).contains(260));
        send(203, 1);
        run(Duration.ofSeconds(3));
        assertInOrder(since(from), 252, 256, 253);
    }

    @Test
    public void playBeforeInitReportsAnErrorToTheCaller() throws Exception {
        Field service = WatchVideoStrategy.class.getDeclaredField("adInstanceProxyIManagerService");
        service.setAccessible(true);
        // With the service field nulled, the strategy acts as if it had never been set up.
        service.set(WatchVideoStrategy.getInstance(), null);
        final AtomicBoolean failed = new AtomicBoolean();
        WatchVideoStrategy.getInstance().playCacheVideo(new AbstractAdPlayCallbackListener() {
            @Override
            public void onAdPlayError(ErrorMsg message) {
                failed.set(true);
            }
        }, 1);
        // Checked straight after the call without running the looper, so the error must reach the
        // listener during playCacheVideo itself.
        assertTrue(failed.get());
    }

    @Test
    public void failedInterstitialPreloadReportsAllFailedAndNoLateTimeout() throws Exception {
        // The Admob interstitial with an empty unit fails its load.
        start(config("if", new int[]{36}, new int[]{28}).replace("p-28-if", ""));
        // 35 s covers the 30 s load timeout named above, so a late second error would show up.
        run(Duration.ofSeconds(35));
        assertTrue(unity.ids().toString(), unity.ids().contains(257));
        for (String json : unity.json()) {
            assertTrue(json, !json.contains("\"iPararm2\":1004"));
        }
    }

    @Test
    public void interstitialIsPreloadedPlayedAndPlayedFromCache() throws Exception {
        start(config("d3", new int[]{36}, new int[]{111}));
        // 214 at position 6 reads "true" once an interstitial is cached; 213 then plays one, and
        // 216 plays from the cache.
        assertEquals("true", get(214, 6));
        int from = unity.ids().size();
        send(213, 6);
        run(Duration.ofSeconds(3));
        assertInOrder(since(from), 252, 256, 253);
        // The play at the interstitial position must not produce 257.
        assertTrue(!since(from).contains(257));

        assertEquals("true", get(214, 6));
        from = unity.ids().size();
        send(216, 6);
        run(Duration.ofSeconds(3));
        assertInOrder(since(from), 252, 256, 253);
    }

    @Test
    public void eachProviderLoadsAndPlaysThroughItsAdapter() throws Exception {
        int[] videoTypes = {6, 36, 110, 118, 327};
        int[] interstitialTypes = {28, 111, 326, 1236, 1239, 1256};
        for (int type : videoTypes) {
            // Each type gets its own config and a new activity, so one provider's result cannot
            // answer for another.
            start(config("v" + type, new int[]{type}, new int[]{}));
            int from = unity.ids().size();
            send(203, 1);
            run(Duration.ofSeconds(3));
            // Only 256 followed by 253 is required for each rewarded type.
            assertInOrder(since(from), 256, 253);
        }
        // Interstitials are preloaded at start (some adapters load on a thread of their own, later than
        // 213's short timeout), then played from the cache.
        for (int type : interstitialTypes) {
            start(config("i" + type, new int[]{}, new int[]{type}));
            assertEquals(type + " cached", "true", get(214, 6));
            int from = unity.ids().size();
            send(216, 6);
            run(Duration.ofSeconds(3));
            // Both 252 and 256 must appear, but only 256 before 253 is checked for order.
            assertTrue(type + ": " + since(from), since(from).contains(252) && since(from).contains(256));
            assertInOrder(since(from), 256, 253);
        }
        // The Facebook rewarded ad is built with the provider's app key, which nothing sets: its load fails.
        start(config("v1237", new int[]{1237}, new int[]{}));
        int from = unity.ids().size();
        send(203, 1);
        run(Duration.ofSeconds(3));
        assertTrue(since(from).contains(257));
        List<String> json = unity.json();
        // since() drops the first from entries, so from plus the index of the first 260 in that
        // sublist is the same callback's index in the full JSON list.
        JSONObject loadError = new JSONObject(json.get(from + since(from).indexOf(260)));
        // The load error carries 1003 in iPararm2 and "ad load failed" in strParam1.
        assertEquals(1003, loadError.getInt("iPararm2"));
        assertEquals("ad load failed", loadError.getString("strParam1"));
    }
}
