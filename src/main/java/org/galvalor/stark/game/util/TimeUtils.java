/*
 * Computes midnight of the following local day, which FrequencyControllerTest expects as a quota's
 * stored reset time.
 */
package org.galvalor.stark.game.util;

import java.util.Calendar;

public class TimeUtils {

    /**
     * The start of the next day in the default time zone, in epoch milliseconds.
     */
    public static long getNextResetTime() {
        Calendar calendar = Calendar.getInstance();
        // Adding the day before zeroing means a call at exactly midnight still moves a full day
        // ahead.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
