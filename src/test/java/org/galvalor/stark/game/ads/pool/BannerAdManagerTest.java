/*
 * Runs BannerAdManager end to end against the org.galvalor.stark.openapi classes. requestLoad is
 * expected to put an ad from AdLoader into the shared AdPool and to tell the load listener of
 * success or failure. showBanner renders a pooled ad into a container with id add_banner_view on
 * the activity's decor view, and hideBanner hides that container. Events are recorded as strings
 * in order, so each assertion checks both which callbacks fired and in what order, while GameStats
 * lines are read back through ShadowLog. Network state is switched through the ConnectivityManager
 * shadow.
 */
package org.galvalor.stark.game.ads.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.game.R;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;
import org.galvalor.stark.game.core.GameContext;
import org.galvalor.stark.openapi.NativeAd;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {
    private final List<String> events = new ArrayList<>();
    private Application app;
    private BannerAdManager manager;
    private NetworkInfo network;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GameContext.context = app;
        // AdPool and BannerAdManager are singletons that survive between tests; draining the pool
        // and clearing instance gives each test an empty pool and a fresh manager.
        while (AdPool.getInstance().poll() != null) {
        }
        BannerAdManager.instance = null;
        manager = BannerAdManager.getInstance();
        manager.setLoadListener(new AdLoadListener() {
            @Override
            public void onAdLoadSuccess() {
                // Recording isAdReady at success time checks that the ad is already pooled when
                // the listener hears of it.
                events.add("success, ready " + manager.isAdReady());
            }

            @Override
            public void onAdFail(String error) {
                events.add("fail " + error);
            }
        });
        manager.setBannerListener(new GameBannerEventAdListener() {
            @Override
            public void onAdImpressed() {
                events.add("impressed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins every message logged under the GameStats tag, so that tests can search them with
     * contains.
     */
    private String stats() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameStats")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /**
     * The connected NetworkInfo is captured on the first call, so that setOnline(true) can restore
     * it after going offline. Offline means a null active network, which NetworkUtils reports as
     * -1.
     */
    private void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    /**
     * The first idle delivers the load result; the second lets any work posted by showBanner
     * finish before the container is looked up. The method returns null if no container was added.
     */
    private FrameLayout loadAndShow(Activity activity, String alignment) {
        manager.requestLoad();
        idle();
        manager.showBanner(activity, alignment);
        idle();
        return (FrameLayout) activity.getWindow().getDecorView().findViewById(R.id.add_banner_view);
    }

    @Test
    public void loadPutsOneAdInThePoolAndLogsIt() {
        manager.requestLoad();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Dropped: the first load is still running.
        manager.requestLoad();
        idle();
        // Only one success arrives, because the dropped request neither loads a second ad nor
        // calls the listener.
        assertEquals("[success, ready true]", events.toString());
        assertEquals("M-GameV1-LiteBanner-0012,", AdPool.getInstance().getPlacementSummary());
        assertTrue(stats().contains("event=ad_load"));
        assertTrue(stats().contains("result=ad_success"));
    }

    @Test
    public void loadWithoutContextFailsAtOnce() {
        GameContext.context = null;
        manager.requestLoad();
        // With no context, the failure is reported inside requestLoad itself, with no looper
        // idling.
        assertEquals("[fail context null]", events.toString());
    }

    @Test
    public void positionZeroMakesNoRequest() {
        // Sets the banner position meta-data to 0; the manager must then return without calling
        // either listener or logging a load.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("game.banner.ad.position", 0);
        manager.requestLoad();
        idle();
        assertEquals("[]", events.toString());
        assertFalse(stats().contains("ad_load"));
    }

    @Test
    public void fullPoolSucceedsWithoutRequest() {
        AdPool.getInstance().add(new NativeAd("first", 0));
        AdPool.getInstance().add(new NativeAd("second", 0));
        manager.requestLoad();
        idle();
        // A pool already at its default size of two counts as loaded: success is reported and no
        // load is logged.
        assertEquals("[success, ready true]", events.toString());
        assertFalse(stats().contains("ad_load"));
    }

    @Test
    public void offlineFailureSchedulesNoRetry() {
        setOnline(false);
        manager.requestLoad();
        // Ten minutes is well past the 180-second cooldown, yet only the one failure reaches the
        // listener, so no retry was scheduled while offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("[fail no network connected]", events.toString());
        assertTrue(stats().contains("result=ad_failed"));
    }

    @Test
    public void failureRetriesAndForcedSuccessLogsCountThenResetsIt() {
        setOnline(false);
        manager.requestLoad();
        // The load runs offline; the network is back before its failure arrives.
        shadowOf(Looper.getMainLooper()).runOneTask();
        setOnline(true);
        idle();
        // Because the failure arrived while online, a retry runs and succeeds. That success logs
        // the retry count 1 with code 200 and then zeroes the short-term counter that
        // FrequencyControllerTest resets.
        assertEquals("[fail no network connected, success, ready true]", events.toString());
        assertTrue(stats().contains("retry type=type_banner code=200 count=1"));
        assertEquals(0, app.getSharedPreferences("game_d_file", Context.MODE_PRIVATE).getInt("a_g_r_p_b_i_tba", -1));
    }

    @Test
    public void showHideAndShowAgainUsesOneAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The spare ad has priority 5, so it ranks behind the freshly loaded ad at priority 0; the
        // loaded ad is shown and spare stays pooled.
        AdPool.getInstance().add(new NativeAd("spare", 5));
        FrameLayout container = loadAndShow(activity, "t");
        // Alignment t gives top-center, and in the click test b gives bottom-center.
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(1, container.getChildCount());
        manager.hideBanner();
        // hideBanner takes effect at once, with no idling, and showing again reuses the ad already
        // shown rather than polling spare.
        assertEquals(View.GONE, container.getVisibility());
        manager.showBanner(activity, "t");
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("spare,", AdPool.getInstance().getPlacementSummary());
    }

    @Test
    public void showOnANewActivityMovesTheBannerToItsWindow() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        loadAndShow(first, "b");
        manager.hideBanner();
        // The game's activity is recreated, and the banner is shown on the new one.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = loadAndShow(second, "b");
        // The container is rebuilt on the second activity with its one banner view, and the first
        // activity no longer has one.
        assertSame(second, container.getContext());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertNull(first.getWindow().getDecorView().findViewById(R.id.add_banner_view));
    }

    @Test
    public void impressionAndClickReachListenerAndStats() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = loadAndShow(activity, "b");
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        ((ViewGroup) container).getChildAt(0).performClick();
        assertEquals("[success, ready true, impressed, clicked]", events.toString());
        assertTrue(stats().contains("event=ad_show"));
        assertTrue(stats().contains("event=ad_click"));
    }
}
