// Stand-in for the ad SDK's request options (an ad service is not rebuilt here).
package org.galvalor.stark.openapi;

public class AdRequestOptions {
    final String targeting;

    private AdRequestOptions(String targeting) {
        this.targeting = targeting;
    }

    public static class Builder {
        private String targeting;

        public Builder setTargeting(String targeting) {
            this.targeting = targeting;
            return this;
        }

        public AdRequestOptions build() {
            return new AdRequestOptions(targeting);
        }
    }
}
