/*
 * Three static formatters for ad events, ad results and retry results. Each builds a key=value
 * string by concatenation and logs it at info level, so a null field appears as the text null.
 */
package org.galvalor.stark.game.stats;

import android.util.Log;

/**
 * Writes each ad event as one line, with all its fields, to Android's log under the tag "GameStats".
 */
public class GameStats {
    private static final String TAG = "GameStats";

    public static void logAdEvent(String source, String type, String event) {
        Log.i(TAG, "event=" + event + " source=" + source + " type=" + type);
    }

    public static void logAdResult(String source, String type, String result, String code) {
        Log.i(TAG, "result=" + result + " source=" + source + " type=" + type + " code=" + code);
    }

    public static void logRetryResult(String type, String code, int count) {
        Log.i(TAG, "retry type=" + type + " code=" + code + " count=" + count);
    }
}
