/*
 * Checks AdPool, the shared queue of loaded NativeAds. poll returns the lowest priority value
 * first and keeps insertion order among equal priorities; it destroys and skips ads that are
 * expired, impressed or destroyed. isFull compares the pool against the configured pool size, and
 * the placement summary looks only at the head ad.
 */
package org.galvalor.stark.game.ads.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import java.time.Duration;

import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.ViewBinder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdPoolTest {
    private final AdPool pool = AdPool.getInstance();

    /**
     * The pool is a singleton that outlives each test, so ads left by an earlier test are polled
     * out first; poll also discards invalid ones.
     */
    @Before
    public void drain() {
        while (pool.poll() != null) {
        }
    }

    @Test
    public void pollGivesAscendingPriorityAndDestroysInvalidAds() {
        NativeAd expired = new NativeAd("expired", 0);
        // Two hours on the looper clock pass the one-hour lifetime of the ad made just before, so
        // only that ad expires; the ads made after this point stay fresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        NativeAd impressed = new NativeAd("impressed", 0);
        FrameLayout view = new FrameLayout(RuntimeEnvironment.getApplication());
        view.setId(7);
        // Rendering marks the ad impressed, which makes it unusable for the pool.
        impressed.render(new ViewBinder.Builder(view).setBannerViewId(7).build());
        NativeAd destroyed = new NativeAd("destroyed", 0);
        destroyed.destroy();
        NativeAd late = new NativeAd("late", 2);
        NativeAd first = new NativeAd("first", 1);
        NativeAd second = new NativeAd("second", 1);
        for (NativeAd ad : new NativeAd[] {late, first, expired, second, impressed, destroyed}) {
            pool.add(ad);
        }
        assertSame(first, pool.poll());
        assertSame(second, pool.poll());
        assertSame(late, pool.poll());
        assertNull(pool.poll());
        assertTrue(expired.isDestroyed());
        assertTrue(impressed.isDestroyed());
    }

    @Test
    public void isFullAtTheDefaultPoolSize() {
        pool.add(new NativeAd("one", 0));
        assertFalse(pool.isFull());
        pool.add(new NativeAd("two", 0));
        // The pool is full at two ads, the default pool size that AdConfigTest also expects.
        assertTrue(pool.isFull());
    }

    @Test
    public void placementSummaryLooksAtTheHeadOnly() {
        NativeAd invalid = new NativeAd("invalid", 0);
        invalid.destroy();
        pool.add(invalid);
        pool.add(new NativeAd("M-FacebookLiteBanner-1", 1));
        pool.add(new NativeAd("valid", 2));
        // The head is invalid, so the summary is empty, and it is still empty on a second call:
        // the summary neither removes nor skips the head.
        assertEquals("", pool.getPlacementSummary());
        assertEquals("", pool.getPlacementSummary());
        // poll discards the invalid head and returns the priority-1 ad, which leaves the valid ad
        // at the head, listed with a trailing comma.
        pool.poll();
        assertEquals("valid,", pool.getPlacementSummary());
    }
}
