/*
 * Shows the call order a game is meant to follow: set GameContext.context, register both
 * listeners, call requestLoad, and show the banner from onAdLoadSuccess. The test builds the
 * activity and idles the main looper so that the load result and the show both run. It then taps
 * the banner and prints the decor view tree, so the console shows the add_banner_view container
 * with the ad's text.
 */
package org.galvalor.stark.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.galvalor.stark.game.R;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;
import org.galvalor.stark.game.ads.pool.BannerAdManager;
import org.galvalor.stark.game.core.GameContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game's part: run with `mvn -B -q test -Dtest=BannerExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerExample {

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This must come before requestLoad, because a load with no context fails at once, as
            // BannerAdManagerTest shows.
            GameContext.context = getApplicationContext();
            final BannerAdManager banners = BannerAdManager.getInstance();
            banners.setLoadListener(new AdLoadListener() {
                @Override
                public void onAdLoadSuccess() {
                    System.out.println("load success");
                    // At this point an ad is already pooled; BannerAdManagerTest finds isAdReady
                    // true inside the same callback.
                    banners.showBanner(GameActivity.this, "b");
                }

                @Override
                public void onAdFail(String error) {
                    System.out.println("load failed: " + error);
                }
            });
            banners.setBannerListener(new GameBannerEventAdListener() {
                @Override
                public void onAdImpressed() {
                    System.out.println("banner impressed");
                }

                @Override
                public void onAdClicked() {
                    System.out.println("banner clicked");
                }
            });
            // Both listeners are set before this call, so even an immediate failure has a listener
            // to reach.
            banners.requestLoad();
        }
    }

    @Test
    public void playsTheGame() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Idling runs the load, its result and the show; without it the container would not exist
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = activity.getWindow().getDecorView().findViewById(R.id.add_banner_view);
        // The tap reaches onAdClicked, which prints banner clicked.
        container.getChildAt(0).performClick();
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Dumps the view tree depth first, indenting two spaces per level, marking the banner
     * container and quoting each TextView's text.
     */
    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = view.getId() == R.id.add_banner_view ? " id/add_banner_view" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
