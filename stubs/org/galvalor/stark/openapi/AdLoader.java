// Stand-in for the ad SDK's loader (an ad service is not rebuilt here). load() fails when no network
// is connected and otherwise makes a NativeAd for the unit id; the result comes later on the main
// looper.
package org.galvalor.stark.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.common.lib.net.NetworkUtils;
import org.galvalor.stark.core.AdErrorCode;

public class AdLoader {
    private final Context context;
    private final String unitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdLoadCallback callback;
    private boolean loading;

    private AdLoader(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setAdLoadCallback(AdLoadCallback callback) {
        this.callback = callback;
    }

    public boolean isLoading() {
        return loading;
    }

    public void load() {
        loading = true;
        final boolean connected = NetworkUtils.getNetworkType(context) != -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (callback == null) {
                    return;
                }
                if (connected) {
                    callback.onAdLoaded(new NativeAd(unitId, 0));
                } else {
                    callback.onAdFail(new AdErrorCode("no network connected"));
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String unitId;

        public Builder(Context context, String unitId, String position) {
            this.context = context;
            this.unitId = unitId;
        }

        public Builder setRequestOptions(AdRequestOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(context, unitId);
        }
    }
}
