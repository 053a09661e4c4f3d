/*
 * Drives FrequencyController through Robolectric's main looper: scheduleShow posts retries,
 * idleFor advances the looper clock so that due retries run, and the runs counter shows how many
 * fired. Config values come from system properties read by CloudConfig, so tests set them and
 * clearConfig removes them afterwards. Per-placement counters sit in shared preferences, which
 * tests read and overwrite to force a quota state. The showScheduled and countScheduled flags tell
 * whether a retry is pending.
 */
package org.galvalor.stark.game.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import org.galvalor.stark.game.callback.RetryCallback;
import org.galvalor.stark.game.util.TimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrequencyControllerTest {
    /**
     * Lists every property a test here sets; system properties live for the whole JVM, so without
     * clearing them one test's config would leak into the next.
     */
    private static final String[] KEYS = {"2PEsfM6", "jPLDI7N", "RG6sw4e", "EHqnCic"};
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the preferences file whose counters the controller is expected to read, so writes
     * here change the state it sees.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("game_d_file", Context.MODE_PRIVATE);
    private final FrequencyController controller = new FrequencyController();
    private int runs;
    private final RetryCallback count = new RetryCallback() {
        @Override
        public void onRetry() {
            runs++;
        }
    };

    @After
    public void clearConfig() {
        for (String key : KEYS) {
            System.clearProperty(key);
        }
    }

    /**
     * idleFor(0) runs only tasks that are already due; a larger value also runs tasks posted with
     * a delay up to that point.
     */
    private void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void nullCallbackOrDisabledPlacementSchedulesNothing() {
        // Both calls must return without posting anything: one has no callback, and the other
        // names a placement turned off by a 0 in config. The 600-second idle confirms that no
        // delayed task was posted either.
        controller.scheduleShow(context, "re", null);
        System.setProperty("2PEsfM6", "0");
        controller.scheduleShow(context, "re", count);
        assertFalse(controller.showScheduled || controller.countScheduled);
        idleFor(600);
        assertEquals(0, runs);
    }

    @Test
    public void threeImmediateRetriesThenCooldown() {
        RetryCallback failAgain = new RetryCallback() {
            @Override
            public void onRetry() {
                runs++;
                // Rescheduling from inside the run, as after another failure would, shows how the
                // controller spaces out repeated failures.
                controller.scheduleShow(context, "ba", this);
            }
        };
        controller.scheduleShow(context, "ba", failAgain);
        // With default config, three retries run at once, nothing more runs through 179 s, and at
        // 180 s four more run, seven in all.
        idleFor(0);
        assertEquals(3, runs);
        idleFor(179);
        assertEquals(3, runs);
        idleFor(1);
        assertEquals(7, runs);
    }

    @Test
    public void onlyOneOfEachKindIsPending() {
        controller.scheduleShow(context, "ba", count);
        // The duplicate call is dropped while the first is still pending, so only one run follows.
        controller.scheduleShow(context, "ba", count);
        idleFor(0);
        assertEquals(1, runs);
        // A spent short-term quota sends each call to the cooldown; the failed check resets it.
        prefs.edit().putInt("a_g_r_p_b_i_tba", 3).apply();
        controller.scheduleShow(context, "ba", count);
        prefs.edit().putInt("a_g_r_p_b_i_tba", 3).apply();
        controller.scheduleShow(context, "ba", count);
        // Both cooldown-bound calls collapse into one pending retry, which adds one run at 180 s.
        idleFor(180);
        assertEquals(2, runs);
    }

    @Test
    public void perPeriodQuotaAllowsTimeoutLessOneAndRestartsPastResetTime() {
        System.setProperty("RG6sw4e", "0");
        System.setProperty("jPLDI7N", "3");
        System.setProperty("EHqnCic", "0");
        // Three calls give two runs, because the per-period quota refuses the third, and the
        // period's reset time is stored as the next local midnight.
        for (int i = 0; i < 3; i++) {
            controller.scheduleShow(context, "re", count);
            idleFor(0);
        }
        assertEquals(2, runs);
        assertEquals(TimeUtils.getNextResetTime(), prefs.getLong("g_d_m_r_a_r_t_t_r_t_24_tre", 0));
        // A reset time 1 ms after the epoch lies in the past, so the next call opens a new period
        // and runs.
        prefs.edit().putLong("g_d_m_r_a_r_t_t_r_t_24_tre", 1L).apply();
        controller.scheduleShow(context, "re", count);
        idleFor(0);
        assertEquals(3, runs);
        assertEquals(2, prefs.getInt("a_g_r_b_tre", 0));
        System.setProperty("jPLDI7N", "0");
        // Once that property is 0, scheduleShow is expected to leave countScheduled false.
        controller.scheduleShow(context, "re", count);
        assertFalse(controller.countScheduled);
    }

    @Test
    public void resetCountClearsOnlyTheShortTermCounter() {
        prefs.edit().putInt("a_g_r_p_b_i_tba", 2).putInt("a_g_r_b_tba", 2).apply();
        controller.resetCount(context, "ba");
        assertEquals(0, prefs.getInt("a_g_r_p_b_i_tba", -1));
        assertEquals(2, prefs.getInt("a_g_r_b_tba", -1));
    }
}
