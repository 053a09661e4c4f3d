/*
 * Public, static and unsynchronized, so any code may replace it, even with null.
 */
package org.galvalor.stark.game.core;

import android.content.Context;

/**
 * Holds the context that the library reads; the game sets it to its application context.
 */
public class GameContext {
    public static Context context;
}
