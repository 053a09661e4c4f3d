// Stand-in for the ad SDK's view binder (an ad service is not rebuilt here): the view to render
// into and the id of the banner view within it.
package org.galvalor.stark.openapi;

import android.view.View;

public class ViewBinder {
    final View view;
    final int bannerViewId;

    private ViewBinder(View view, int bannerViewId) {
        this.view = view;
        this.bannerViewId = bannerViewId;
    }

    public static class Builder {
        private final View view;
        private int bannerViewId;

        public Builder(View view) {
            this.view = view;
        }

        public Builder setBannerViewId(int bannerViewId) {
            this.bannerViewId = bannerViewId;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(view, bannerViewId);
        }
    }
}
