// Stand-in for TapAd's settings.
package com.tapsdk.tapad;

public class TapAdConfig {
    long mediaId;
    String mediaName;
    String mediaKey;
    String mediaVersion;
    String gameChannel;
    String tapClientId;
    TapAdCustomController controller;

    public static class Builder {
        private final TapAdConfig config = new TapAdConfig();

        public Builder withMediaId(long mediaId) {
            config.mediaId = mediaId;
            return this;
        }

        public Builder withMediaName(String mediaName) {
            config.mediaName = mediaName;
            return this;
        }

        public Builder withMediaKey(String mediaKey) {
            config.mediaKey = mediaKey;
            return this;
        }

        public Builder withMediaVersion(String mediaVersion) {
            config.mediaVersion = mediaVersion;
            return this;
        }

        public Builder withGameChannel(String gameChannel) {
            config.gameChannel = gameChannel;
            return this;
        }

        public Builder withTapClientId(String tapClientId) {
            config.tapClientId = tapClientId;
            return this;
        }

        /**
         * The controller is stored but never queried, so isCanUseLocation has no effect here,
         * unlike TapAd, which consults it.
         */
        public Builder withCustomController(TapAdCustomController controller) {
            config.controller = controller;
            return this;
        }

        public TapAdConfig build() {
            return config;
        }
    }
}
