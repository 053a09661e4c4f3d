/*
 * Checks AdConfig's lookup order: a system property read through CloudConfig beats the app's
 * manifest meta-data, which beats a built-in constant, and a negative remote value falls back as
 * if unset. Before each test the context is set through GameContext, and after each test the
 * properties are cleared. ConfigUrls is checked separately, reading both of its URLs from a
 * bundled asset.
 */
package org.galvalor.stark.game.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.galvalor.stark.game.core.GameContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    private static final String[] KEYS = {"p2q1ra", "vactPJ0", "9HDt9Cy", "jPLDI7N", "RG6sw4e", "gaxqr7G", "EHqnCic"};
    /**
     * AdConfig is one shared instance, yet its values change as soon as properties change, so the
     * getters must re-read config on every call.
     */
    private final AdConfig config = AdConfig.getInstance();

    @Before
    public void setContext() {
        GameContext.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void clearConfig() {
        for (String key : KEYS) {
            System.clearProperty(key);
        }
    }

    @Test
    public void remoteConfigWinsOverManifestWhichWinsOverConstant() {
        // No property is set yet, so these values come from the manifest or the constants.
        assertEquals("101", config.getRewardPosition());
        assertEquals("reward-unit", config.getRewardUnitId());
        assertEquals(2, config.getPoolSize());
        System.setProperty("p2q1ra", "7");
        System.setProperty("vactPJ0", "remote-unit");
        System.setProperty("9HDt9Cy", "4");
        assertEquals("7", config.getRewardPosition());
        assertEquals("remote-unit", config.getRewardUnitId());
        assertEquals(4, config.getPoolSize());
        assertEquals("103", config.getBannerPosition());
        // With no context, the standby position is expected to come back as null rather than an
        // exception.
        GameContext.context = null;
        assertNull(config.getStandbyPosition());
    }

    @Test
    public void placementValuesFollowTheirFallbacks() {
        // These are the values for placement ba when no placement property is set.
        assertEquals(1000, config.getPlacementTimeout("ba"));
        assertEquals(3, config.getPlacementMaxCount("ba"));
        assertEquals(0, config.getPlacementDelayMillis("ba"));
        assertEquals(180000, config.getPlacementCooldownMillis("ba"));
        System.setProperty("jPLDI7N", "0");
        System.setProperty("gaxqr7G", "5");
        // A remote 0 is kept as a real value, not treated as missing, and the 5 set just before
        // comes back as 5000 from the millis getter.
        assertEquals(0, config.getPlacementTimeout("re"));
        assertEquals(5000, config.getPlacementDelayMillis("re"));
        // Putting -1 in every property must be rejected, so each getter returns the same default
        // it gives without any config.
        for (String key : KEYS) {
            System.setProperty(key, "-1");
        }
        assertEquals(1000, config.getPlacementTimeout("re"));
        assertEquals(3, config.getPlacementMaxCount("re"));
        assertEquals(0, config.getPlacementDelayMillis("re"));
        assertEquals(180000, config.getPlacementCooldownMillis("re"));
    }

    @Test
    public void configUrlsComeFromTheAsset() {
        ConfigUrls urls = ConfigUrls.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("https://config.example/api/policy/getAd", urls.getStrategyUrl());
        assertEquals("https://config.example/api/athene/getAd", urls.getAtheneUrl());
    }
}
