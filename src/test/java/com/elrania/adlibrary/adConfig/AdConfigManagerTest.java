/*
 * Checks that the ad-config singleton and the VideoInterstitialConfig built from it answer lookups
 * from a stored config reply. It also checks that they fall back to built-in lists, limits and
 * switches when nothing is stored, that a video switch of 0 empties the rewarded list, and that a
 * reply fetched from a local HTTP server is saved and parsed. reply() builds the JSON that is
 * stored or served. setUp clears the singleton's bean. Each test then stores a reply (or none)
 * through ToolsForAd and runs an init call before any lookup.
 */
package com.elrania.adlibrary.adConfig;

import com.torvatec.craftleague.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elrania.adlibrary.ad.scheme.watchvideo.VideoInterstitialConfig;
import com.elrania.adlibrary.ad.tool.ToolsForAd;
import com.elrania.adlibrary.utils.VideoInterstitialConfigManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs under Robolectric so RuntimeEnvironment supplies a real Application for the stored-config
 * calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest extends AppTestBase {

    /** A config reply: rewarded position 1 and interstitial position 6, with limits and a Unity game id. */
    static String reply(int videoEnable, String videoList) throws Exception {
        // The limits are keyed two ways: by provider type ("118" gets 20, "28" gets 5) and by type
        // plus placement id ("118_rv-118-1" gets 10). Type 111 has no entry, which the zero-limit
        // assertion below relies on.
        JSONObject config = new JSONObject()
                .put("videoAdEnable", videoEnable)
                .put("interstitialAdEnable", 1)
                .put("UnityAdsGameID", "game-42")
                .put("enableAdPlayInterval", false)
                .put("videoAdLimit", new JSONObject().put("118", 20).put("118_rv-118-1", 10))
                .put("interstitialAdLimit", new JSONObject().put("28", 5))
                .put("unitTypeList", new org.json.JSONArray()
                        .put(new JSONObject().put("adPosition", "1").put("videoTypeAdList", videoList).put("interstitialTypeAdList", "").put("typeList", ""))
                        .put(new JSONObject().put("adPosition", "6").put("videoTypeAdList", "").put("interstitialTypeAdList", "28,111").put("typeList", "")))
                .put("videoAdPlacementIdList", new org.json.JSONArray()
                        .put(placement("118", 1, "rv-118-1")))
                .put("interstitialAdPlacement", new org.json.JSONArray()
                        .put(placement("28", 6, "is-28-6")));
        return new JSONObject().put("data", new JSONObject().put("config", config)).toString();
    }

    /**
     * Gives each type one position, with a track id of the normal id plus "-track", so the tests
     * can see which id each lookup flag selects.
     */
    private static JSONObject placement(String type, int position, String id) throws Exception {
        return new JSONObject().put("adType", type).put("adPositionList", new org.json.JSONArray()
                .put(new JSONObject().put("adPosition", position).put("normalPlacementId", id).put("trackPlacementId", id + "-track")));
    }

    private Application app;
    /**
     * A process-wide singleton, so state parsed in one test stays there unless setUp clears it.
     */
    private final AdConfigManager manager = AdConfigManager.Companion.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Dropping the bean keeps a config parsed in an earlier test from answering this test's
        // lookups.
        manager.setAdConfigBean(null);
    }

    @Test
    public void cachedConfigAnswersLookups() throws Exception {
        ToolsForAd.saveAdConfig(app, reply(1, "118,36"));
        VideoInterstitialConfigManager.initVideoInterstitialConfig("US", "7001", app, true);

        // Kind "1" reads a position's rewarded list and kind "2" its interstitial list, as the
        // next assertion shows for position 6.
        assertEquals("118,36", manager.getAdList("1", "1"));
        assertEquals("28,111", manager.getAdList("6", "2"));
        assertEquals("rv-118-1", manager.getVideoPlacementId("118", 1, false));
        // The boolean picks the track placement id instead of the normal one.
        assertEquals("rv-118-1-track", manager.getVideoPlacementId("118", 1, true));
        assertEquals("is-28-6", manager.getInterstitialPlacementId("28", 6, false));
        // Type 118 has a placement only at position 1, so position 2 gives the empty string, not
        // an error.
        assertEquals("", manager.getVideoPlacementId("118", 2, false));
        assertEquals(Integer.valueOf(10), manager.getVideoAdLimitWithPlacementId("118_rv-118-1"));
        assertEquals(Integer.valueOf(5), manager.getAdLimitWithPlacementId("28"));
        // A type that the reply gives no limit gets 0 from this lookup.
        assertEquals(Integer.valueOf(0), manager.getAdLimitWithPlacementId("111"));
        assertEquals(1, manager.getVideoEnable());
        // The Unity game id reaches the Unity Ads types as their key.
        assertEquals("game-42", VideoInterstitialConfig.getInstance().getAppId(327));
        assertEquals("game-42", VideoInterstitialConfig.getInstance().getAppId(326));

        VideoInterstitialConfig config = VideoInterstitialConfig.getInstance();
        assertEquals(Arrays.asList(118, 36), config.getVideoAdListWithPosition(1));
        assertEquals(Arrays.asList(28, 111), config.getInterstitialAdListWithPosition(6));
        assertEquals(20, config.getVideoAdLimitWithAdProviderType("118"));
        // Type 36 is in the list but has no limit in the reply, and gets 50.
        assertEquals(50, config.getVideoAdLimitWithAdProviderType("36"));
    }

    @Test
    public void withoutConfigLookupsGiveDefaults() throws Exception {
        // With nothing stored the saved config reads as "".
        assertEquals("", ToolsForAd.getAdConfig(app));
        VideoInterstitialConfigManager.initVideoInterstitialConfig("US", "7001", app, true);
        assertEquals("", manager.getAdList("1", "1"));
        assertEquals("", manager.getInterstitialPlacementId("28", 6, false));
        assertEquals(Integer.valueOf(0), manager.getVideoAdLimitWithPlacementId("118"));
        assertEquals(1, manager.getVideoEnable());
        assertEquals(1, manager.getInterstitialAdEnable());
        // Without a config both kinds count as switched on and the Unity game id keeps its
        // placeholder.
        assertEquals("YOUR_UNITYADS_GAME_ID", manager.getUnityAdsGameID());

        VideoInterstitialConfig config = VideoInterstitialConfig.getInstance();
        // The built-in provider order used when no config has been parsed.
        assertEquals(Arrays.asList(118, 1237, 327, 110, 36, 6), config.getVideoAdListWithPosition(1));
        assertEquals(Arrays.asList(28, 1236, 326, 111, 1239, 1256), config.getInterstitialAdListWithPosition(6));
        // An unknown interstitial placement id gets the same 50 as an unlisted type.
        assertEquals(50, config.getInterstitialAdLimitWithPlacementId("is-28-6"));
    }

    @Test
    public void switchedOffKindGivesEmptyList() throws Exception {
        // videoEnable is 0 here, while the interstitial switch in reply() stays 1.
        ToolsForAd.saveAdConfig(app, reply(0, "118,36"));
        // Goes through initAdConfig, not initVideoInterstitialConfig, and still fills
        // VideoInterstitialConfig.
        manager.initAdConfig(app, "US", "7001", true);
        // With video switched off, position 1 gives an empty list even though its rewarded list
        // names 118 and 36, while position 6 keeps its interstitial list.
        assertEquals(Collections.emptyList(), VideoInterstitialConfig.getInstance().getVideoAdListWithPosition(1));
        assertEquals(Arrays.asList(28, 111), VideoInterstitialConfig.getInstance().getInterstitialAdListWithPosition(6));
    }

    @Test
    public void serverReplyIsParsedAndSaved() throws Exception {
        // The list "36" differs from the other tests' replies, so finding it in the saved config
        // shows it came from this server.
        final String reply = reply(1, "36");
        final AtomicReference<String> query = new AtomicReference<>();
        // The debug config URL names a fixed host and port; the hosts file points that host here.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9230), 0);
        // Records the query string so the request's parameters can be checked after the exchange.
        server.createContext("/config/client", exchange -> {
            query.set(exchange.getRequestURI().getQuery());
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte count of the UTF-8 body, matching exactly what is
            // written next.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // A damaged stored config does not keep the request from being made.
            ToolsForAd.saveAdConfig(app, "{\"data\":");
            manager.initAdConfig(app, "DE", "7001", true);
            // The save happens after initAdConfig returns, so the loop polls up to 500 times at 10
            // ms, about 5 s, and stops as soon as the stored text equals the reply.
            for (int i = 0; i < 500 && !reply.equals(ToolsForAd.getAdConfig(app)); i++) {
                Thread.sleep(10);
            }
            assertEquals(reply, ToolsForAd.getAdConfig(app));
            assertEquals("36", manager.getAdList("1", "1"));
            // The query begins with the country and app type passed to initAdConfig, then osType
            // 2.
            assertTrue(query.get().startsWith("cc=DE&appType=7001&osType=2"));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0);
        }
    }
}
