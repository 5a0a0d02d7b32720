/*
 * Drives DTEvent end to end under Robolectric against a local HTTP server that records each push
 * body and answers with the status and JSON the test sets. setUp clears the SDK's static state and
 * starts DTEventManager pointed at that server with a threshold of three events. Each test records
 * events, then polls through await until the rows DTDBHelper reads and the bodies the server
 * received reach the expected state. The hold latch lets a test keep the server from answering, so
 * it can act while a push is in flight.
 */
package com.dt.client.android.analytics;

import com.torvatec.craftleague.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.dt.client.android.analytics.bean.DTEventBean;
import com.dt.client.android.analytics.utils.DTDeviceUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DTEventTest extends AppTestBase {

    private HttpServer server;
    /**
     * Filled on the server's thread and read by the test thread, hence a blocking queue.
     */
    private final BlockingQueue<JSONObject> posts = new LinkedBlockingQueue<>();
    /**
     * volatile because the server thread reads these fields while tests change them between
     * pushes.
     */
    private volatile int status = 200;
    private volatile String answer = "{\"Result\":1}";
    /**
     * A count of 0 lets the handler answer at once; a test that sets a latch of 1 keeps the push
     * waiting until it counts down.
     */
    private volatile CountDownLatch hold = new CountDownLatch(0);
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for a free port, which setUp reads back for the push URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            try {
                posts.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                hold.await();
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception e) {
                // Any failure closes the exchange, so the SDK's request ends instead of waiting
                // for an answer.
                exchange.close();
            }
        });
        server.start();
        // The SDK's singletons outlive a test's Application: start each test from a fresh state.
        DTEventManager.getInstance().cancelEventPush();
        // Dropping the cached net and database helpers makes them rebuild with this test's
        // Application, and isLoading is set back to false as if no push were in flight.
        reset(DTNetHelper.class, "mDTNetHelper", null);
        reset(DTNetHelper.class, "isLoading", false);
        reset(DTDBHelper.class, "helper", null);
        // appCount is zeroed so the activity count starts empty in every test.
        Field started = DTEventManager.class.getDeclaredField("appCount");
        started.setAccessible(true);
        started.setInt(DTEventManager.getInstance(), 0);
        EventDecorator.clearEventNum();
        app = RuntimeEnvironment.getApplication();
        // Three stored events trigger a push; values such as device-1 are what the assertions
        // compare against.
        new DTEventManager.Builder(app)
                .setPushUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/report")
                .setAppName("craftleague").setCountryCode("US").setDeviceId("device-1")
                .setPushAccumulationNum(3).setPushLimitNum(100).setPushTime(1).start();
    }

    @After
    public void tearDown() {
        // Releases a handler still waiting on hold, so the server thread is not left blocked at
        // stop.
        hold.countDown();
        DTEventManager.getInstance().cancelEventPush();
        server.stop(0);
    }

    /**
     * Sets a static field; the null receiver makes Field.set target the class itself.
     */
    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Lets real threads and the paused main looper's clock run until the condition holds. */
    private static void await(BooleanSupplier condition) throws Exception {
        // At most 500 rounds, each sleeping 10 ms for real threads and advancing the paused main
        // looper by 100 ms so timers and posted work run. That gives about 5 seconds of real time
        // before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<DTEventBean> rows() {
        // Reads through DTDBHelper itself, oldest first; 100 is above any count a test reaches.
        return DTDBHelper.getEventListByLimit(0, 100);
    }

    private static JSONArray events(JSONObject post) throws Exception {
        // msg travels as a JSON string inside the body, so it is parsed a second time.
        return new JSONObject(post.getString("msg")).getJSONArray("events");
    }

    /**
     * Computed with MessageDigest directly rather than the SDK's helper, so the sign check does
     * not depend on that helper.
     */
    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void eventIsStoredAsARow() throws Exception {
        DTEvent.event("shop", "buy", "sword", 5);
        await(() -> rows().size() == 1);
        // Opens the database file directly, so the raw column values are checked and not only what
        // DTDBHelper maps back.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("dt_event.db").getPath(), null, 0);
        try (Cursor c = db.rawQuery("SELECT data, deviceid, backup2, osType, appVersion FROM dt_event_list", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            JSONObject data = new JSONObject(c.getString(0));
            assertEquals("shop", data.getString("category"));
            assertEquals("buy", data.getString("event"));
            assertEquals("sword", data.getString("label"));
            assertEquals(5, data.getLong("value"));
            assertEquals(DTDeviceUtils.getIndex(app), data.getLong("index"));
            assertEquals("device-1", c.getString(1));
            // backup2 holds the event time as text, matching data.time.
            assertEquals(String.valueOf(data.getLong("time")), c.getString(2));
            assertEquals(2, c.getInt(3));
            assertEquals("1.0.5-5", c.getString(4));
        } finally {
            db.close();
        }
        // A value of 0 is unset and left out; the index grows by one an event.
        long index = DTDeviceUtils.getIndex(app);
        DTEvent.event("shop", "open", "");
        await(() -> rows().size() == 2);
        JSONObject data = new JSONObject(rows().get(1).getData());
        assertTrue(!data.has("value") && !data.has("label"));
        assertEquals(index + 1, data.getLong("index"));
    }

    @Test
    public void thresholdPushesSignedBatchAndDeletesOnlyTheSentRows() throws Exception {
        // Keeps the first push waiting at the server, so an event can be recorded while it is in
        // flight.
        hold = new CountDownLatch(1);
        DTEvent.event("c", "a", "first");
        DTEvent.event("c", "a", "second");
        DTEvent.event("c", "a", "third");
        await(() -> !posts.isEmpty());
        // A row recorded while the push is in flight is not part of it.
        DTEvent.event("c", "a", "late");
        await(() -> rows().size() == 4);
        hold.countDown();
        // Once the push is answered, the three sent rows go and only the late one stays, because
        // deletion takes the oldest rows by id.
        await(() -> rows().size() == 1);
        assertEquals("late", new JSONObject(rows().get(0).getData()).getString("label"));

        JSONObject post = posts.take();
        assertEquals("ANALYSE", post.getString("topic"));
        String msg = post.getString("msg");
        // The sign covers the first and last 64 characters of msg; a msg longer than 128 keeps the
        // two parts from overlapping.
        assertTrue(msg.length() > 128);
        assertEquals(sha256(msg.substring(0, 64) + msg.substring(msg.length() - 64)), post.getString("sign"));
        JSONArray events = events(post);
        assertEquals(3, events.length());
        assertEquals("first", events.getJSONObject(0).getJSONObject("data").getString("label"));
        assertEquals("third", events.getJSONObject(2).getJSONObject("data").getString("label"));
        assertEquals("device-1", events.getJSONObject(0).getString("deviceid"));
        // userid was never set and goes out as "0".
        assertEquals("0", events.getJSONObject(0).getString("userid"));
    }

    @Test
    public void releaseModePushLogsNoPayload() throws Exception {
        DTEventManager.getInstance().cancelEventPush();
        new DTEventManager.Builder(app).setDebug(false).start();
        try {
            DTEvent.event("c", "a", "1");
            DTEvent.event("c", "a", "2");
            DTEvent.event("c", "a", "3");
            await(() -> !posts.isEmpty() && !DTNetHelper.getIsLoading());
            assertTrue(ShadowLog.getLogsForTag("DTEvent-->").stream().noneMatch(log -> log.msg.contains("postToServerJson")));
        } finally {
            // DEVELOP_MODE is static, so it is put back to true for the tests that follow.
            DTConstant.DEVELOP_MODE = true;
        }
    }

    @Test
    public void rejectedOrFailedPushKeepsTheRows() throws Exception {
        // Result 0 in a 200 answer is a rejection, so all three rows must remain.
        answer = "{\"Result\":0}";
        DTEvent.event("c", "a", "1");
        DTEvent.event("c", "a", "2");
        DTEvent.event("c", "a", "3");
        await(() -> !posts.isEmpty() && !DTNetHelper.getIsLoading());
        assertEquals(3, rows().size());

        // A server error with a non-JSON body: the fourth event reaches the threshold again and
        // starts a push, which must also keep every row.
        status = 500;
        answer = "error";
        posts.clear();
        DTEvent.event("c", "a", "4");
        await(() -> !posts.isEmpty() && !DTNetHelper.getIsLoading());
        assertEquals(4, rows().size());
    }

    @Test
    public void sendNowPostsAtOnceAndStoresTheEventWhenThePostFails() throws Exception {
        DTEvent.eventSendNow("login", "ok", "now");
        await(() -> !posts.isEmpty() && !DTNetHelper.getIsLoading());
        assertEquals("now", events(posts.take()).getJSONObject(0).getJSONObject("data").getString("label"));
        // Sent at once and, once accepted, never stored.
        assertEquals(0, rows().size());

        status = 500;
        DTEvent.eventSendNow("login", "ok", "kept");
        // The failed send falls back to storing the event.
        await(() -> rows().size() == 1);
        assertEquals("kept", new JSONObject(rows().get(0).getData()).getString("label"));

        // A batch pushed after a single send still deletes what the server accepted.
        status = 200;
        posts.clear();
        DTEvent.event("c", "a", "x");
        DTEvent.event("c", "a", "y");
        DTEvent.event("c", "a", "z");
        await(() -> !posts.isEmpty());
        // The stored "kept" row is among the four sent, so a full accept empties the table.
        await(() -> rows().isEmpty());
    }

    @Test
    public void goingToBackgroundPushesWhatIsStored() throws Exception {
        // setup takes the activity through create, start and resume, so the app is in the
        // foreground.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        DTEvent.event("c", "a", "below-threshold");
        await(() -> rows().size() == 1);
        assertTrue(posts.isEmpty());
        // Stopping the only activity puts the app in the background, which pushes the single
        // stored row even though it is below the threshold of three.
        activity.pause().stop();
        await(() -> rows().isEmpty());
        assertEquals("below-threshold", events(posts.take()).getJSONObject(0).getJSONObject("data").getString("label"));
    }
}
