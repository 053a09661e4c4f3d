/*
 * Loads banner ads into AdPool and shows them over the current activity, retrying failed loads
 * through a FrequencyController under the placement "ba". A load request is posted to the main
 * thread, where doLoad builds a fresh AdLoader from the configured position and targeting. Success
 * adds the ad to the pool and clears the short-term retry counter, while failure asks the
 * controller for a delayed forced reload. showBanner takes the next ad from the pool and renders
 * it into a container laid over the activity's decor view, and hideBanner only hides that
 * container.
 */
package org.galvalor.stark.game.ads.pool;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.common.lib.net.NetworkUtils;
import org.homeplanet.prefs.SharedPrefsUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.game.R;
import org.galvalor.stark.game.ads.FrequencyController;
import org.galvalor.stark.game.ads.config.AdConfig;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;
import org.galvalor.stark.game.callback.RetryCallback;
import org.galvalor.stark.game.core.GameContext;
import org.galvalor.stark.game.stats.GameStats;
import org.galvalor.stark.openapi.AdLoadCallback;
import org.galvalor.stark.openapi.AdLoader;
import org.galvalor.stark.openapi.AdRequestOptions;
import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.NativeEventListener;
import org.galvalor.stark.openapi.ViewBinder;

public class BannerAdManager {
    public static BannerAdManager instance;
    /**
     * Replaced on every load; isLoading asks only the most recent loader.
     */
    private AdLoader bannerLoader;
    private FrequencyController frequencyController;
    private Handler handler = new Handler(Looper.getMainLooper());
    private GameBannerEventAdListener bannerListener;
    private AdLoadListener loadListener;
    /**
     * Holds the rendered banner; it is attached to the decor view in parentView and is reused
     * while the activity stays the same.
     */
    private FrameLayout container;
    private FrameLayout parentView;

    private BannerAdManager() {
        this.frequencyController = new FrequencyController();
    }

    public static BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (BannerAdManager.class) {
                if (instance == null) {
                    instance = new BannerAdManager();
                }
            }
        }
        return instance;
    }

    public void setBannerListener(GameBannerEventAdListener listener) {
        bannerListener = listener;
    }

    public void setLoadListener(AdLoadListener listener) {
        loadListener = listener;
    }

    private boolean isLoading() {
        if (bannerLoader != null && bannerLoader.isLoading()) {
            return true;
        }
        return false;
    }

    public void requestLoad() {
        loadAd(false);
    }

    private void loadForced() {
        loadAd(true);
    }

    private void loadAd(final boolean force) {
        // Without a context the listener hears of the failure right away, and no retry is
        // scheduled.
        if (GameContext.context == null) {
            if (loadListener != null) {
                loadListener.onAdFail("context null");
            }
            return;
        }
        if (isLoading()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A load posted before this one may have started meanwhile.
                if (!isLoading()) {
                    doLoad(force);
                }
            }
        });
    }

    private void doLoad(final boolean force) {
        boolean canLoad = false;
        boolean hasAd = AdPool.getInstance().hasAds();
        boolean isFull = AdPool.getInstance().isFull();
        // A pool that has ads and is full counts as a success without a request; with pool size 2,
        // two stored ads skip the load.
        if (hasAd && isFull) {
            if (loadListener != null) {
                loadListener.onAdLoadSuccess();
            }
            return;
        }
        String targeting = AdConfig.getInstance().getBannerTargeting();
        String position = AdConfig.getInstance().getBannerPosition();
        // An empty position or "0" means no banner slot; then nothing loads and the listener is
        // not called.
        if (position != null && !TextUtils.isEmpty(position) && !position.equals("0")) {
            canLoad = true;
        }
        if (canLoad) {
            // Drops an invalid ad from the head of the pool.
            AdPool.getInstance().getPlacementSummary();
        }
        if (canLoad) {
            bannerLoader = new AdLoader.Builder(GameContext.context, "M-GameV1-LiteBanner-0012", position)
                    .setRequestOptions(new AdRequestOptions.Builder().setTargeting(targeting).build())
                    .build();

            bannerLoader.setAdLoadCallback(new AdLoadCallback() {
                @Override
                public void onAdLoaded(NativeAd nativeAd) {
                    if (nativeAd != null) {
                        AdPool.getInstance().add(nativeAd);
                    }
                    if (loadListener != null) {
                        loadListener.onAdLoadSuccess();
                    }
                    // force marks a load started by a retry. The count logged is the short-term
                    // counter FrequencyController keeps for "ba", read before resetRetryCount
                    // below clears it.
                    if (force) {
                        int count = SharedPrefsUtils.getInt(GameContext.context, "game_d_file", "a_g_r_p_b_i_tba", 0);
                        GameStats.logRetryResult("type_banner", String.valueOf(200), count);
                    }
                    resetRetryCount();
                    GameStats.logAdResult("source_stark_sdk", "type_banner", "ad_success", String.valueOf(200));
                }

                @Override
                public void onAdFail(AdErrorCode errorCode) {
                    if (loadListener != null) {
                        loadListener.onAdFail(errorCode.toString());
                    }
                    // Retry failures are logged with a count of 0, and only when the error carries
                    // a message.
                    if (force && !TextUtils.isEmpty(errorCode.message)) {
                        GameStats.logRetryResult("type_banner", errorCode.message, 0);
                    }
                    // Every failure, forced or not, goes to retryLoad, so the network check and
                    // the controller's quotas are what end the chain.
                    retryLoad();
                    GameStats.logAdResult("source_stark_sdk", "type_banner", "ad_failed", errorCode.toString());

                }
            });
            bannerLoader.load();
            GameStats.logAdEvent("source_stark_sdk", "type_banner", "ad_load");
        }
    }

    public boolean isAdReady() {
        return AdPool.getInstance().hasAds();
    }

    public void showBanner(final Activity activity, final String alignment) {
        // A banner hidden on this activity is only made visible again and uses no new ad. A new ad
        // is taken when there is no such container or it is visible.
        if (container != null && container.getVisibility() == View.GONE && container.getContext() == activity) {
            container.setVisibility(View.VISIBLE);
        } else if (isAdReady()) {
            // isAdReady was checked on the calling thread, and the pool may hold only stale ads,
            // so poll can still return null here.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        NativeAd ad = AdPool.getInstance().poll();
                        if (ad == null) {
                            return;
                        }
                        bindEventListener(ad);
                        if (parentView != activity.getWindow().getDecorView()) {
                            // Another activity gets its own container, and the earlier activity's
                            // window loses the old one, so no reference to it is kept.
                            if (parentView != null) {
                                parentView.removeView(container);
                            }
                            parentView = (FrameLayout) activity.getWindow().getDecorView();
                            container = null;
                        }
                        if (container == null) {
                            container = new FrameLayout(activity);
                        }
                        // Old banner views are cleared and the container is detached, so addView
                        // below does not fail because the container already has a parent.
                        container.removeAllViews();
                        parentView.removeView(container);
                        // The container's id is the banner view id given to the binder, so the ad
                        // renders into this container.
                        container.setId(R.id.add_banner_view);

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        // Only "t" and "b" set a gravity; any other alignment keeps the layout
                        // params' default, and a null alignment throws and is swallowed by the
                        // catch below.
                        if (alignment.equals("t")) {
                            params.gravity = Gravity.TOP | Gravity.CENTER;
                        } else if (alignment.equals("b")) {
                            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                        }
                        ViewBinder binder = new ViewBinder.Builder(container).setBannerViewId(R.id.add_banner_view).build();
                        ad.render(binder);
                        parentView.addView(container, params);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Only hides: the container stays attached, so showBanner can reveal it again on the same
     * activity without using a pool ad.
     */
    public void hideBanner() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards impressions and clicks to the banner listener, when one is set, and logs each
     * event.
     */
    private void bindEventListener(NativeAd ad) {
        ad.setNativeEventListener(new NativeEventListener() {
            @Override
            public void onAdImpressed() {
                if (bannerListener != null) {
                    bannerListener.onAdImpressed();
                }
                GameStats.logAdEvent("source_stark_sdk", "type_banner", "ad_show");
            }

            @Override
            public void onAdClicked() {
                if (bannerListener != null) {
                    bannerListener.onAdClicked();
                }
                GameStats.logAdEvent("source_stark_sdk", "type_banner", "ad_click");
            }
        });
    }

    public void retryLoad() {
        // When getNetworkType returns -1, no retry is scheduled, and this code starts none later.
        boolean hasNetwork = NetworkUtils.getNetworkType(GameContext.context) != -1;
        if (hasNetwork) {
            // With the defaults "ba" gets, failed loads retry at once three times in a row, then
            // wait 180 s for the next, and so on while the period quota lasts.
            frequencyController.scheduleShow(GameContext.context, "ba", new RetryCallback() {
                @Override
                public void onRetry() {
                    loadForced();
                }
            });
        }
    }

    public void resetRetryCount() {
        // Only the short-term counter is cleared, so after a success the next failure again gets
        // immediate retries.
        frequencyController.resetCount(GameContext.context, "ba");
    }
}
