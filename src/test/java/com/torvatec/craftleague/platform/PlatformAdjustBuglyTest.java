/*
 * Checks how the Adjust and Bugly platforms hand their settings to the two SDKs, using Robolectric
 * shadows that record the calls. ShadowAdjust keeps the config given at onCreate, the resume and
 * pause calls and each tracked event. ShadowCrashReport keeps Bugly's init arguments and then runs
 * the real initCrashReport through a reflector. Application start fills these static fields before
 * any test body runs, so the first and third tests read them without starting an activity.
 * Messages 301 and 401, sent through MessageMaster, reach the platforms under test.
 */
package com.torvatec.craftleague.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.tencent.bugly.crashreport.CrashReport;
import com.torvatec.craftleague.AppTestBase;
import com.torvatec.craftleague.base.PlatformBase;
import com.torvatec.craftleague.core.MainActivity;
import com.torvatec.craftleague.core.MessageMaster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlatformAdjustBuglyTest.ShadowAdjust.class, PlatformAdjustBuglyTest.ShadowCrashReport.class})
public class PlatformAdjustBuglyTest extends AppTestBase {

    /** Records what the project hands to Adjust, which does nothing observable with the placeholder token. */
    @Implements(Adjust.class)
    public static class ShadowAdjust {
        /**
         * Static because the shadow methods are static; each Adjust.onCreate call overwrites it.
         */
        static AdjustConfig config;
        /**
         * Order matters: the lifecycle test compares the whole list.
         */
        static final List<String> lifecycle = new ArrayList<>();
        static final List<AdjustEvent> events = new ArrayList<>();

        @Implementation
        protected static void onCreate(AdjustConfig adjustConfig) {
            config = adjustConfig;
        }

        @Implementation
        protected static void onResume() {
            lifecycle.add("resume");
        }

        @Implementation
        protected static void onPause() {
            lifecycle.add("pause");
        }

        @Implementation
        protected static void trackEvent(AdjustEvent event) {
            events.add(event);
        }
    }

    /** Records how crash reporting is set up, then lets Bugly set it up. */
    @Implements(CrashReport.class)
    public static class ShadowCrashReport {
        static String appId;
        static boolean debug;
        static CrashReport.UserStrategy strategy;

        @Implementation
        protected static void initCrashReport(Context context, String id, boolean isDebug, CrashReport.UserStrategy userStrategy) {
            appId = id;
            debug = isDebug;
            strategy = userStrategy;
            // The @Direct reflector calls CrashReport's own method instead of this shadow, so
            // Bugly is really set up and the shadow does not call itself again.
            reflector(CrashReportReflector.class).initCrashReport(context, id, isDebug, userStrategy);
        }
    }

    // @Static with @Direct makes the call reach the real static initCrashReport and skip the
    // shadow.
    @ForType(CrashReport.class)
    interface CrashReportReflector {
        @Static
        @Direct
        void initCrashReport(Context context, String id, boolean isDebug, CrashReport.UserStrategy userStrategy);
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The lists keep growing across tests because they are static, so they are emptied here.
        // The config and crash fields are not cleared, since each application start writes them
        // again.
        ShadowAdjust.lifecycle.clear();
        ShadowAdjust.events.clear();
    }

    // Only the message id, the first int and the five strings vary; the other ints are zero.
    private static void send(int id, int i1, String s1, String s2, String s3, String s4, String s5) {
        MessageMaster.GetInstance().SendUnityMessageToPlatform(id, i1, 0, 0, 0, s1, s2, s3, s4, s5);
    }

    @Test
    public void adjustIsConfiguredAtStartAndFollowsTheActivity() {
        assertEquals("YOUR_ADJUST_APP_TOKEN", ShadowAdjust.config.appToken);
        assertEquals("production", ShadowAdjust.config.environment);
        // The delay is compared with a tolerance of 0, so it must be exactly 5.5.
        assertEquals(5.5, ShadowAdjust.config.delayStart, 0);
        // The lists were just cleared, so starting and pausing one activity must give exactly
        // resume and then pause.
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        assertEquals(List.of("resume", "pause"), ShadowAdjust.lifecycle);
    }

    @Test
    public void adjustEventCarriesItsCallbackPairs() {
        // s1 is the event token, and s2 to s5 form the two callback key/value pairs.
        send(301, 0, "abc123", "level", "7", "mode", "pvp");
        AdjustEvent event = ShadowAdjust.events.get(0);
        assertEquals("abc123", event.eventToken);
        assertEquals(Map.of("level", "7", "mode", "pvp"), event.callbackParameters);

        // An incomplete first pair drops the second one too; the event is still tracked.
        send(301, 0, "abc123", "level", "", "mode", "pvp");
        AdjustEvent bare = ShadowAdjust.events.get(1);
        // The event has no callback parameters, whether the list was left null or empty.
        assertTrue(bare.callbackParameters == null || bare.callbackParameters.isEmpty());
    }

    @Test
    public void buglyReportsUnderTheChannelInReleaseAndTheServerTypeOtherwise() throws Exception {
        assertEquals("YOUR_BUGLY_APP_ID", ShadowCrashReport.appId);
        assertFalse(ShadowCrashReport.debug);
        // With the release server type the channel is "1", and reports are delayed by 10000.
        assertEquals("1", ShadowCrashReport.strategy.getAppChannel());
        assertEquals(10000, ShadowCrashReport.strategy.getAppReportDelay());
        // The crash callback adds the channel and the server type to each report's extra data.
        assertEquals(Map.of("ChannelName", "1", "ServerType", "dis_publish_server"),
                ShadowCrashReport.strategy.getCrashHandleCallback().onCrashHandleStart(0, "", "", ""));

        // Reads platform 4 from MessageMaster's map and runs its application setup again under
        // another server type.
        PlatformBase bugly = platform(4);
        bugly.SetServerType("test_server");
        try {
            bugly.InitApplication(app);
        } finally {
            // Restored in finally, so later tests and the shared platform see the release server
            // type again.
            bugly.SetServerType("dis_publish_server");
        }
        // A server type other than dis_publish_server turns on debug and uses the server type as
        // the channel.
        assertTrue(ShadowCrashReport.debug);
        assertEquals("test_server", ShadowCrashReport.strategy.getAppChannel());
        assertEquals("test_server", ShadowCrashReport.strategy.getCrashHandleCallback().onCrashHandleStart(0, "", "", "").get("ServerType"));
    }

    @Test
    public void sceneTagReachesBugly() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // 401 carries the scene tag in its first int; the tag is read back from Bugly for the same
        // application.
        send(401, 42, "", "", "", "", "");
        assertEquals(42, CrashReport.getUserSceneTagId(app));
    }
}
