/*
 * A single no-argument hook; FrequencyControllerTest counts and reschedules through it.
 */
package org.galvalor.stark.game.callback;

/**
 * Called on the main thread when FrequencyController lets a retry run.
 */
public interface RetryCallback {
    void onRetry();
}
