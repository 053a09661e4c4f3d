// Stand-in for the ad SDK's request options (an ad service is not rebuilt here); the stand-in loader
// has no use for the targeting, so it is not kept.
package org.galvalor.stark.openapi;

public class AdRequestOptions {

    public static class Builder {

        public Builder setTargeting(String targeting) {
            return this;
        }

        public AdRequestOptions build() {
            return new AdRequestOptions();
        }
    }
}
