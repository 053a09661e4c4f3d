// Stand-in for the ad SDK's loaded ad (an ad service is not rebuilt here). render() shows a plain
// banner box with the word "Ad" and the placement id; rendering counts as the impression and a tap
// on the box as a click.
package org.galvalor.stark.openapi;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NativeAd {
    // An ad expires an hour after it is loaded.
    private static final long LIFETIME_MILLIS = 60 * 60 * 1000L;
    private final String placementId;
    private final int priority;
    private final long expiresAt;
    private boolean destroyed;
    private boolean impressed;
    private NativeEventListener listener;
    private View bannerView;

    public NativeAd(String placementId, int priority) {
        this.placementId = placementId;
        this.priority = priority;
        this.expiresAt = SystemClock.elapsedRealtime() + LIFETIME_MILLIS;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isImpressed() {
        return impressed;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() >= expiresAt;
    }

    public void setNativeEventListener(NativeEventListener listener) {
        this.listener = listener;
    }

    public void render(ViewBinder binder) {
        ViewGroup parent = (ViewGroup) binder.view.findViewById(binder.bannerViewId);
        TextView banner = new TextView(parent.getContext());
        banner.setText("Ad " + placementId);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(21, 101, 192));
        banner.setPadding(24, 16, 24, 16);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        parent.addView(banner);
        bannerView = banner;
        impressed = true;
        if (listener != null) {
            listener.onAdImpressed();
        }
    }

    public void destroy() {
        destroyed = true;
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
    }
}
