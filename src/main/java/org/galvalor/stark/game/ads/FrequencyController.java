/*
 * Decides whether and when a failed load for a placement gets retried, using two counters kept in
 * shared preferences. scheduleShow first checks the short-term quota: while it holds, a retry is
 * posted to the main thread after the placement delay and raises the short-term counter. Once that
 * quota runs out, the counter is zeroed and the period quota is checked instead, which posts a
 * retry after the longer cooldown and raises the period counter. A flag for each kind keeps at
 * most one retry of that kind pending.
 */
package org.galvalor.stark.game.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.homeplanet.prefs.SharedPrefsUtils;
import org.galvalor.stark.game.callback.RetryCallback;
import org.galvalor.stark.game.util.TimeUtils;
import org.galvalor.stark.game.ads.config.AdConfig;

public class FrequencyController {
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean showScheduled;
    public boolean countScheduled;

    public FrequencyController() {
    }

    public void scheduleShow(final Context context, final String placement, final RetryCallback callback) {
        if (callback == null) {
            return;
        }
        if (!AdConfig.getInstance().isPlacementEnabled(placement)) {
            return;
        }
        // A placement with no settings of its own gets max 3, delay 0 and cooldown 180 s, so three
        // failures in a row each retry at once. The fourth finds the counter at 3, zeroes it and
        // falls through to a 180 s retry, and then the cycle starts over.
        if (tryConsumeQuota(context, placement)) {
            final long delayMillis = AdConfig.getInstance().getPlacementDelayMillis(placement);
            // A call made while a retry of this kind is pending is dropped; the counter moves only
            // when the posted retry runs.
            if (!showScheduled) {
                showScheduled = true;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showScheduled = false;
                        int count = SharedPrefsUtils.getInt(context, "game_d_file", "a_g_r_p_b_i_t" + placement, 0);
                        SharedPrefsUtils.setInt(context, "game_d_file", "a_g_r_p_b_i_t" + placement, count + 1);
                        callback.onRetry();
                    }
                }, delayMillis);
            }
        } else {
            if (checkTimeQuota(context, placement)) {
                final long cooldownMillis = AdConfig.getInstance().getPlacementCooldownMillis(placement);
                if (!countScheduled) {
                    countScheduled = true;
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            countScheduled = false;
                            int count = SharedPrefsUtils.getInt(context, "game_d_file", "a_g_r_b_t" + placement, 1);
                            SharedPrefsUtils.setInt(context, "game_d_file", "a_g_r_b_t" + placement, count + 1);
                            callback.onRetry();
                        }
                    }, cooldownMillis);
                }
            }
        }

    }

    // Resets the short-term counter once it would exceed the configured maximum.
    public boolean tryConsumeQuota(Context context, String placement) {
        // Checks without counting: with max 3, counts 0 to 2 pass and 3 fails. A max of 0 fails
        // every time, so every retry takes the cooldown path.
        int max = AdConfig.getInstance().getPlacementMaxCount(placement);
        int consumed = SharedPrefsUtils.getInt(context, "game_d_file", "a_g_r_p_b_i_t" + placement, 0);
        if (consumed + 1 > max) {
            SharedPrefsUtils.setInt(context, "game_d_file", "a_g_r_p_b_i_t" + placement, 0);
            return false;
        }
        return true;
    }

    // Counts within a period that ends at the stored reset time; past it, the period and counter restart.
    public boolean checkTimeQuota(Context context, String placement) {
        int periodLimit = AdConfig.getInstance().getPlacementTimeout(placement);
        if (periodLimit == 0) {
            return false;
        }
        // The counter starts at 1 and must stay below the limit, so a limit of N allows N minus 1
        // cooldown retries per period; a limit of 0 allows none.
        int periodCount = SharedPrefsUtils.getInt(context, "game_d_file", "a_g_r_b_t" + placement, 1);
        long periodEnd = SharedPrefsUtils.getLong(context, "game_d_file", "g_d_m_r_a_r_t_t_r_t_24_t" + placement, 0L);
        // The first check for a placement stores a period end but leaves the counter as it is.
        if (periodEnd == 0) {
            periodEnd = TimeUtils.getNextResetTime();
            SharedPrefsUtils.setLong(context, "game_d_file", "g_d_m_r_a_r_t_t_r_t_24_t" + placement, periodEnd);
        }
        if (System.currentTimeMillis() > periodEnd) {
            SharedPrefsUtils.setLong(context, "game_d_file", "g_d_m_r_a_r_t_t_r_t_24_t" + placement, TimeUtils.getNextResetTime());
            SharedPrefsUtils.setInt(context, "game_d_file", "a_g_r_b_t" + placement, 1);
            return true;
        }
        return periodCount < periodLimit;
    }

    /**
     * Clears only the short-term counter; the period counter and its end time stay as they are.
     */
    public void resetCount(Context context, String placement) {
        SharedPrefsUtils.setInt(context, "game_d_file", "a_g_r_p_b_i_t" + placement, 0);
    }
}
