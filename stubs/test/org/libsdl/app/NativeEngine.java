// Stand-in for the engine's native half, which is not rebuilt: Robolectric shadows that take every native call
// of SDKAdaptor and TaptapLauncher, print each as one line and keep them for the tests to read.
package org.libsdl.app;

import com.sdk.SDKAdaptor;
import com.sdk.taptap.TaptapLauncher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeEngine {
    public static final String EXTRA_MESSAGE = "engine extra message";
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    static void call(String line) {
        System.out.println("[engine] " + line);
        calls.add(line);
    }

    @Implements(SDKAdaptor.class)
    public static class Adaptor extends ShadowActivity {
        @Implementation
        protected void onJsonEvent(String name, String json) {
            call(name + " " + json);
        }

        @Implementation
        protected void nativeLoginResult(int code, String msg, String extra) {
            call("nativeLoginResult " + code + " " + msg);
        }

        @Implementation
        protected void nativeLogoutResult(int code) {
            call("nativeLogoutResult " + code);
        }

        @Implementation
        protected void initPrivacyInfoHandler() {
            call("initPrivacyInfoHandler");
        }
    }

    @Implements(TaptapLauncher.class)
    public static class Launcher extends Adaptor {
        @Implementation
        protected void onEnterVoiceRoom() {
            call("onEnterVoiceRoom");
        }

        @Implementation
        protected void onExitVoiceRoom() {
            call("onExitVoiceRoom");
        }

        @Implementation
        protected void onAudioDataCallback(int sampleRate, int channels, int type, int bytesPerSample, byte[] data) {
            call("onAudioDataCallback " + sampleRate + " " + channels + " " + type + " " + bytesPerSample + " " + data.length);
        }

        /**
         * Gives the fixed EXTRA_MESSAGE, which tests can match in the Themis crash log line.
         */
        @Implementation
        protected String themisGetExtraMessage() {
            return EXTRA_MESSAGE;
        }
    }
}
