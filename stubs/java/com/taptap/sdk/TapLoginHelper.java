// Stand-in for TapTap's login SDK, a sign-in service that is not rebuilt: it signs one local player in.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class TapLoginHelper {
    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    static String clientId;
    static LoginSdkConfig config;
    static TapLoginResultCallback callback;
    static AccessToken currentToken;
    static Profile currentProfile;

    public static void init(Context context, String id, LoginSdkConfig sdkConfig) {
        clientId = id;
        config = sdkConfig;
    }

    public static void registerLoginCallback(TapLoginResultCallback cb) {
        callback = cb;
    }

    /**
     * Ignores permissions and shows no TapTap sign-in screen; the union id hashes only clientId,
     * so repeated sign-ins get the same id.
     */
    public static void startTapLogin(Activity activity, String... permissions) {
        if (clientId == null) {
            callback.onLoginError(new AccountGlobalError("TapLoginHelper.init has not run"));
            return;
        }
        currentToken = new AccessToken();
        currentProfile = new Profile(UUID.nameUUIDFromBytes((clientId + "/local").getBytes()).toString(), "local player");
        callback.onLoginSuccess(currentToken);
    }

    public static void logout() {
        currentToken = null;
        currentProfile = null;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentToken;
    }
}
