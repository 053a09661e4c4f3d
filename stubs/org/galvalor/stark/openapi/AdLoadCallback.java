// Stand-in for the ad SDK's load callback (an ad service is not rebuilt here).
package org.galvalor.stark.openapi;

import org.galvalor.stark.core.AdErrorCode;

public interface AdLoadCallback {
    void onAdLoaded(NativeAd nativeAd);

    void onAdFail(AdErrorCode errorCode);
}
