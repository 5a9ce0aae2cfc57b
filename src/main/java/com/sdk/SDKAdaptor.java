/*
 * Base activity for the SDL engine host: subclasses supply SDK setup, login, logout and teardown,
 * while it reads the engine's command line from the launch intent, opens links in an outside
 * viewer and declares the calls into native code.
 */
package com.sdk;

import android.content.Intent;
import android.net.Uri;

import org.libsdl.app.SDLActivity;

public abstract class SDKAdaptor extends SDLActivity {

    public abstract void initSDK(String gameid);

    public abstract void loginSDK();

    public abstract void logoutSDK();

    public abstract void uninitSDK();

    public String getCommandLine() {
        // Null when the launching intent carries no "cmd" extra.
        return getIntent().getStringExtra("cmd");
    }

    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public native void onJsonEvent(String name, String json);

    public native void nativeLoginResult(int code, String msg, String extra);

    public native void nativeLogoutResult(int code);

    public native void initPrivacyInfoHandler();
}
