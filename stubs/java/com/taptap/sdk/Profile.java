// Stand-in for the TapTap login SDK's player profile.
package com.taptap.sdk;

import com.taptap.sdk.net.Api;

public class Profile {
    private final String unionid;
    private final String name;

    Profile(String unionid, String name) {
        this.unionid = unionid;
        this.name = name;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getName() {
        return name;
    }

    /**
     * Answers at once from the stored profile, not over the network.
     */
    public static void fetchProfileForCurrentAccessToken(Api.ApiCallback<Profile> callback) {
        Profile profile = TapLoginHelper.getCurrentProfile();
        if (profile != null) {
            callback.onSuccess(profile);
        } else {
            callback.onError(new IllegalStateException("nobody is signed in"));
        }
    }
}
