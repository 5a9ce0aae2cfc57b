// Stand-in for the anti-addiction SDK's settings, kept and not read back.
package com.tapsdk.antiaddiction;

public class Config {
    boolean showSwitchAccount;
    String clientId;
    boolean useAgeRange;

    public static class Builder {
        private final Config config = new Config();

        public Builder showSwitchAccount(boolean show) {
            config.showSwitchAccount = show;
            return this;
        }

        public Builder withClientId(String clientId) {
            config.clientId = clientId;
            return this;
        }

        public Builder useAgeRange(boolean use) {
            config.useAgeRange = use;
            return this;
        }

        public Config build() {
            return config;
        }
    }
}
