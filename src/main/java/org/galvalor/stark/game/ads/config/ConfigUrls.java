/*
 * Supplies endpoint addresses read from a property file through PropConfig, each with a built-in
 * fallback for when the file lacks the key.
 */
package org.galvalor.stark.game.ads.config;

import android.content.Context;

import org.common.lib.config.PropConfig;

public class ConfigUrls extends PropConfig {
    private static volatile ConfigUrls instance;

    private ConfigUrls(Context context) {
        super(context, "stark_config_url.prop");
    }

    public String getStrategyUrl() {
        return get("stark.strategy.url", "https://config.example/api/policy/getAd");
    }

    public String getAtheneUrl() {
        return get("stark.athene.url", "https://config.example/api/athene/getAd");
    }

    public static ConfigUrls getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigUrls.class) {
                if (instance == null) {
                    // Built from the application context, so the singleton holds no activity; only
                    // the first caller's context is used.
                    instance = new ConfigUrls(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
