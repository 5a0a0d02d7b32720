package com.torvatec.craftleague;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.torvatec.craftleague.core.MainActivity;
import com.torvatec.craftleague.core.MessageMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adconfig.AdConfigServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;

/**
 * Plays Unity's C# side: starts the application and MainActivity, then reads the file named by
 * -Dunity.messages line by line ("send ID I1 I2 I3 I4 S1..S5", "get ID I1 I2 I3 I4 S1..S4", "wait MS").
 * Android grants the manifest's normal permissions at install, so they are granted before the start;
 * with -Dad.config=FILE the ad config server's stand-in answers with that file.
 * Run with: mvn -q test -Dtest=UnityHostExample -Dunity.messages=FILE [-Dad.config=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample extends AppTestBase {

    @Test
    public void run() throws Exception {
        // Granted before the activity is built, so startup already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        if (System.getProperty("ad.config") != null) {
            // Started before the activity, so the first config request at startup reaches it.
            AdConfigServer.start(System.getProperty("ad.config"));
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the tasks startup posted before the first message is sent.
        idle();
        String file = System.getProperty("unity.messages");
        if (file == null) {
            System.out.println("no -Dunity.messages=FILE given");
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Splits on runs of spaces; a blank line gives "" as the command and is skipped.
                String[] f = line.trim().split(" +");
                if (f[0].equals("send")) {
                    // f[1] is the message id, f[2] to f[5] the ints, f[6] on the strings; missing
                    // trailing fields become 0 or "".
                    MessageMaster.GetInstance().SendUnityMessageToPlatform(num(f, 1), num(f, 2), num(f, 3), num(f, 4), num(f, 5),
                            str(f, 6), str(f, 7), str(f, 8), str(f, 9), str(f, 10));
                } else if (f[0].equals("get")) {
                    String value = MessageMaster.GetInstance().GetValueByKeyFromPlatform(num(f, 1), num(f, 2), num(f, 3), num(f, 4), num(f, 5),
                            str(f, 6), str(f, 7), str(f, 8), str(f, 9));
                    System.out.println("get " + num(f, 1) + " = " + value);
                } else if (f[0].equals("wait")) {
                    // Waits in 10 ms steps of both real time and looper time, so background
                    // threads and posted tasks both move on; "wait 25" runs 3 steps.
                    for (int waited = 0; waited < num(f, 1); waited += 10) {
                        Thread.sleep(10);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    }
                }
                idle();
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int num(String[] fields, int i) {
        // A field that is not a number throws and ends the run.
        return i < fields.length ? Integer.parseInt(fields[i]) : 0;
    }

    private static String str(String[] fields, int i) {
        // "-" gives an empty string, since splitting on spaces never yields an empty field.
        return i < fields.length && !fields[i].equals("-") ? fields[i] : "";
    }
}
