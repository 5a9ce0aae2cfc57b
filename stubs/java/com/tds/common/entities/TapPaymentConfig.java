// Stand-in for the TapTap SDK's payment settings, kept and not read back.
package com.tds.common.entities;

public class TapPaymentConfig {
    String regionId;
    String language;

    public static class Builder {
        private final TapPaymentConfig config = new TapPaymentConfig();

        public Builder withRegionId(String regionId) {
            config.regionId = regionId;
            return this;
        }

        public Builder withLanguage(String language) {
            config.language = language;
            return this;
        }

        public TapPaymentConfig build() {
            return config;
        }
    }
}
