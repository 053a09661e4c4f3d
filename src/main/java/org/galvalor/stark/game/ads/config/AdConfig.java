/*
 * Reads ad settings through CloudConfig, each getter looking up a remote key and falling back to a
 * built-in default or to a manifest meta-data value read with GameContext.context. The singleton
 * keeps no state of its own, so every call reads the current values. The per-placement getters
 * give "re" and "in" their own keys; any other placement, such as the banner's "ba", always gets
 * the defaults. Values given in seconds come back in milliseconds.
 */
package org.galvalor.stark.game.ads.config;

import org.cloud.library.CloudConfig;
import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.game.core.GameContext;

public class AdConfig {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile AdConfig instance;

    public static AdConfig getInstance() {
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = new AdConfig();
                }
            }
        }
        return instance;
    }

    public String getRewardPosition() {
        return CloudConfig.getString("p2q1ra", String.valueOf(AppUtils.getMetaDataInt(GameContext.context, "game.reward.ad.position")));
    }

    public String getInterstitialPosition() {
        return CloudConfig.getString("T8gshi", String.valueOf(AppUtils.getMetaDataInt(GameContext.context, "game.interstitial.ad.position")));
    }

    public String getBannerPosition() {
        // Unlike the other positions this one has no remote override; the meta-data int becomes
        // its decimal string, so 0 comes back as "0".
        return String.valueOf(AppUtils.getMetaDataInt(GameContext.context, "game.banner.ad.position"));
    }

    public String getStandbyPosition() {
        // Only this getter checks the context, and it returns null when there is none.
        if (GameContext.context == null) {
            return null;
        }
        return CloudConfig.getString("4rfwaD", AppUtils.getMetaDataString(GameContext.context, "game.interstitial.standby.ad.position"));
    }

    public boolean isRewardEnabled() {
        return CloudConfig.getInt("1G7SADW", 1) == 1;
    }

    public String getStandbyStrategy() {
        return CloudConfig.getString("53DDEe", AppUtils.getMetaDataString(GameContext.context, "game.interstitial.standby.ad.strategy"));
    }

    public boolean isStandbyEnabled() {
        // Compared as a string, so only the exact value "1" enables it.
        String value = CloudConfig.getString("EHKP5qo", "1");
        return value.equals("1");
    }

    public boolean isInterstitialEnabled() {
        return CloudConfig.getInt("4Gihy4m", 1) == 1;
    }

    public boolean isBannerEnabled() {
        return CloudConfig.getInt("phrI1S", 1) == 1;
    }

    public boolean isRewardedVideoEnabled() {
        return CloudConfig.getInt("BHUAq5r", 1) == 1;
    }

    public int getLoadRetryCount() {
        return CloudConfig.getInt("CP9yuJT", 2);
    }

    public int getFillRetryCount() {
        return CloudConfig.getInt("wH4msU7", 2);
    }

    public int getPoolSize() {
        return CloudConfig.getInt("9HDt9Cy", 2);
    }

    public int getSessionLimit() {
        return CloudConfig.getInt("Sy2Mrf", 1);
    }

    public boolean isPlacementEnabled(String placement) {
        int enabled = 1;
        if ("re".equals(placement)) {
            enabled = CloudConfig.getInt("2PEsfM6", 1);
        } else if ("in".equals(placement)) {
            enabled = CloudConfig.getInt("x9nWJB", 1);
        }
        return enabled == 1;
    }

    /**
     * FrequencyController uses this as the count limit of a period, not as a time; negative values
     * fall back to 1000.
     */
    public int getPlacementTimeout(String placement) {
        int timeout = 1000;
        if ("re".equals(placement)) {
            timeout = CloudConfig.getInt("jPLDI7N", timeout);
        } else if ("in".equals(placement)) {
            timeout = CloudConfig.getInt("4cyB0h", timeout);
        }
        return timeout >= 0 ? timeout : 1000;
    }

    /**
     * Negative values fall back to 3, while 0 is kept.
     */
    public int getPlacementMaxCount(String placement) {
        int maxCount = 3;
        if ("re".equals(placement)) {
            maxCount = CloudConfig.getInt("RG6sw4e", maxCount);
        } else if ("in".equals(placement)) {
            maxCount = CloudConfig.getInt("5PA7S5S", maxCount);
        }
        return maxCount >= 0 ? maxCount : 3;
    }

    public long getPlacementDelayMillis(String placement) {
        long delay = 0;
        if ("re".equals(placement)) {
            delay = CloudConfig.getLong("gaxqr7G", delay);
        } else if ("in".equals(placement)) {
            delay = CloudConfig.getLong("3qIUgS", delay);
        }
        // Clamped before scaling: a remote value of 2 gives 2000 ms, and -1 gives 0.
        return (delay >= 0 ? delay : 0) * 1000L;
    }

    public long getPlacementCooldownMillis(String placement) {
        long cooldown = 180L;
        if ("re".equals(placement)) {
            cooldown = CloudConfig.getLong("EHqnCic", cooldown);
        } else if ("in".equals(placement)) {
            cooldown = CloudConfig.getLong("nDub3k", cooldown);
        }
        // A remote value of 60 gives 60000 ms; a negative one gives the default 180000 ms.
        return (cooldown >= 0 ? cooldown : 180) * 1000L;
    }

    public String getInterstitialUnitId() {
        return CloudConfig.getString("ugR9cA", AppUtils.getMetaDataString(GameContext.context, "mopub.interstitial.unit.id"));
    }

    public String getRewardUnitId() {
        return CloudConfig.getString("vactPJ0", AppUtils.getMetaDataString(GameContext.context, "mopub.reward.unit.id"));
    }

    public long getRequestTimeoutMillis() {
        // Seconds to milliseconds, so the 15 s default gives 15000.
        return CloudConfig.getLong("UarOvMm", 15L) * 1000L;
    }

    public boolean isAutoLoadOn() {
        return CloudConfig.getInt("Xa6Ypv3", 1) == 1;
    }

    public String getInterstitialTargeting() {
        return CloudConfig.getString("DG2bB7H", "");
    }

    public String getRewardTargeting() {
        return CloudConfig.getString("t4E93b", "");
    }

    public String getBannerTargeting() {
        return CloudConfig.getString("gHGKKfq", "");
    }

    public long getWarmupMillis() {
        // Negative seconds become 0 before scaling.
        long delaySeconds = CloudConfig.getLong("WGu8ieQ", 0L);
        return (delaySeconds >= 0 ? delaySeconds : 0) * 1000L;
    }

    public int getMinRetryCount() {
        int count = CloudConfig.getInt("iyPmSv", 0);
        // Negative counts clamp to 0 here and to 3 in getMaxRetryCount.
        return count >= 0 ? count : 0;
    }

    public int getMaxRetryCount() {
        int count = CloudConfig.getInt("pPnnXfw", 3);
        return count >= 0 ? count : 3;
    }

    public int getSecondaryRetryCount() {
        return CloudConfig.getInt("napoxVe", 3);
    }
}
