/*
 * Checks how MessageMaster routes Unity message ids after MainActivity starts. The hundreds digit
 * selects the platform and the rest is that platform's local id. An id whose hundreds have no
 * platform gives "" on a get and only a log line on a send. Ids 121 to 125 read the native
 * platform's build settings.
 */
package com.torvatec.craftleague.core;

import com.torvatec.craftleague.AppTestBase;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageMasterTest extends AppTestBase {

    /**
     * Only the id varies; every other argument is zero or empty.
     */
    private static String get(int id) {
        return MessageMaster.GetInstance().GetValueByKeyFromPlatform(id, 0, 0, 0, 0, "", "", "", "");
    }

    @Test
    public void routesByHundredsAndIgnoresUnknownPlatforms() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // 121 reaches Platform_NATIVE (type 1) as its local id 21.
        assertEquals("1", get(121));
        // 921 has hundreds 9, for which no platform is registered, so the result is "".
        assertEquals("", get(921));
        // An unknown platform's message is only logged.
        MessageMaster.GetInstance().SendUnityMessageToPlatform(902, 0, 0, 0, 0, "x", "", "", "", "");
    }

    @Test
    public void nativeAnswersBuildSettings() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("1", get(121));
        assertEquals("dis_publish_server", get(122));
        assertEquals("craftleague", get(123));
        assertEquals("https://update-host.example/craftleague-dis-publish", get(124));
        assertEquals("https://play.google.com/store/apps/details?id=com.torvatec.craftleague", get(125));
    }
}
