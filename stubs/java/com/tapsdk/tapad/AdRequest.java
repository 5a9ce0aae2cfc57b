// Stand-in for TapAd's ad request.
package com.tapsdk.tapad;

public class AdRequest {
    long spaceId;
    String userId;
    String rewardName;
    int rewardAmount;
    String extra1;

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder withSpaceId(long spaceId) {
            request.spaceId = spaceId;
            return this;
        }

        public Builder withUserId(String userId) {
            request.userId = userId;
            return this;
        }

        public Builder withRewordName(String rewardName) {
            request.rewardName = rewardName;
            return this;
        }

        public Builder withRewordAmount(int rewardAmount) {
            request.rewardAmount = rewardAmount;
            return this;
        }

        public Builder withExtra1(String extra1) {
            request.extra1 = extra1;
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
