// Stand-in for the ad SDK's event listener (an ad service is not rebuilt here).
package org.galvalor.stark.openapi;

public interface NativeEventListener {
    void onAdImpressed();

    void onAdClicked();
}
