// Stand-in for the ad SDK's error code (an ad service is not rebuilt here).
package org.galvalor.stark.core;

public class AdErrorCode {
    public final String message;

    public AdErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
