/*
 * Checks SPOneDayLimitTimesUtils against Robolectric's clock. It holds two kinds of counter:
 * per-tag record counts that hold for the current day and reset the next day, and per-provider
 * video play counts that include only plays within a window of hours given by the caller.
 */
package me.elrania.baseadlibrary.utils;

import com.torvatec.craftleague.AppTestBase;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the class reads Robolectric's clock, which the test moves on.
@Config(instrumentedPackages = "me.elrania.baseadlibrary.utils")
public class SPOneDayLimitTimesUtilsTest extends AppTestBase {

    @Test
    public void countsAreForTodayAndPlaysForTheWindow() {
        Application app = RuntimeEnvironment.getApplication();
        // Two saves under one tag count 2, while a tag never saved reads 0.
        SPOneDayLimitTimesUtils.saveRecordTimesByAdRecordTAG(app, "1ad_play_by_position");
        SPOneDayLimitTimesUtils.saveRecordTimesByAdRecordTAG(app, "1ad_play_by_position");
        assertEquals(2, SPOneDayLimitTimesUtils.getAlreadyRecordTimesByRecordTAG(app, "1ad_play_by_position"));
        assertEquals(0, SPOneDayLimitTimesUtils.getAlreadyRecordTimesByRecordTAG(app, "6ad_play_by_position"));

        // Plays for provider 118 are saved 10 hours apart; asked with an 18-hour window, both
        // still count.
        SPOneDayLimitTimesUtils.saveVideoPlayTimesAdProviderType(app, 118, 18);
        ShadowSystemClock.advanceBy(Duration.ofHours(10));
        SPOneDayLimitTimesUtils.saveVideoPlayTimesAdProviderType(app, 118, 18);
        assertEquals(2, SPOneDayLimitTimesUtils.getVideoADAlreadyPlayTimesByAdProviderType(app, 118, 18));
        ShadowSystemClock.advanceBy(Duration.ofHours(10));
        // The first play is now 20 hours old: outside an 18-hour window, inside a 24-hour one.
        assertEquals(1, SPOneDayLimitTimesUtils.getVideoADAlreadyPlayTimesByAdProviderType(app, 118, 18));
        assertEquals(2, SPOneDayLimitTimesUtils.getVideoADAlreadyPlayTimesByAdProviderType(app, 118, 24));
        // A day later the day's count starts again.
        ShadowSystemClock.advanceBy(Duration.ofHours(24));
        // 44 hours after the saves, the tag's count is back to 0.
        assertEquals(0, SPOneDayLimitTimesUtils.getAlreadyRecordTimesByRecordTAG(app, "1ad_play_by_position"));
    }
}
