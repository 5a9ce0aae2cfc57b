/*
 * Checks the launcher's login, anti-addiction and pay flow; NativeEngine.calls holds each call
 * into the engine as a line of text, so a test asserts on what the engine was told and in what
 * order.
 */
package com.sdk.taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.TapLoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.NativeEngine;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    ActivityController<TaptapLauncher> controller;
    TaptapLauncher launcher;

    /**
     * Login state, client id and anti-addiction user live in static fields, so they are reset
     * before the launcher is built; the call log is cleared afterwards so that setup calls are not
     * counted.
     */
    @Before
    public void start() {
        TaptapLauncher.willModifyVersion.set(false);
        TapLoginHelper.logout();
        ReflectionHelpers.setStaticField(TapLoginHelper.class, "clientId", null);
        ReflectionHelpers.setStaticField(AntiAddictionUIKit.class, "userId", null);
        controller = Robolectric.buildActivity(TaptapLauncher.class, new Intent()).setup();
        launcher = controller.get();
        NativeEngine.calls.clear();
    }

    /**
     * Expected success line: code 0 and the current token's mac_key and access_token joined by $,
     * e.g. mac_key m and access_token a give "nativeLoginResult 0 m$a".
     */
    String loginResult() {
        AccessToken token = TapLoginHelper.getCurrentAccessToken();
        return "nativeLoginResult 0 " + token.mac_key + "$" + token.access_token;
    }

    @Test
    public void initSDKStartsSignInWithAndWithoutServer() {
        launcher.setRegion(1);
        launcher.initSDK("game-1");
        assertEquals("game-1", launcher.getTapClientId());
        // initSDK reports initPrivacyInfoHandler first, so the login result sits at index 1.
        assertEquals("initPrivacyInfoHandler", NativeEngine.calls.get(0));
        launcher.loginSDK();
        assertEquals(loginResult(), NativeEngine.calls.get(1));

        // Clears the static login state so that initSDK can run again, now with a client token, a
        // server address and TabDB on.
        TapLoginHelper.logout();
        ReflectionHelpers.setStaticField(TapLoginHelper.class, "clientId", null);
        NativeEngine.calls.clear();
        launcher.setTaptapClientToken("token");
        launcher.setTaptapServerUrl("https://tds.example");
        launcher.setTabDBEnable(true);
        launcher.initSDK("game-2");
        launcher.loginSDK();
        assertEquals("game-2", launcher.getTapClientId());
        assertEquals("initPrivacyInfoHandler", NativeEngine.calls.get(0));
        assertEquals(loginResult(), NativeEngine.calls.get(1));
    }

    @Test
    public void secondLoginSignsInFromTheCurrentProfile() {
        launcher.initSDK("game");
        launcher.loginSDK();
        String first = loginResult();
        // The privacy handler is at index 0, the first login at 1 and the second at 2; the same
        // token both times shows that the second login reused the signed-in profile.
        launcher.loginSDK();

        assertEquals(first, loginResult());
        assertEquals(first, NativeEngine.calls.get(2));
    }

    @Test
    public void failedLoginsReachTheEngine() {
        // Without initSDK the login fails with code 1 at index 0, and the cancel callback adds a
        // second code-1 line.
        launcher.loginSDK();
        launcher.onLoginCancel();

        assertEquals("nativeLoginResult 1 TapLoginHelper.init has not run", NativeEngine.calls.get(0));
        assertEquals("nativeLoginResult 1 login canceled", NativeEngine.calls.get(1));
    }

    @Test
    public void antiAddictionStartsThePlayer() {
        launcher.setEnableAntiAddict(true);
        launcher.initSDK("game");
        launcher.loginSDK();

        assertEquals(loginResult(), NativeEngine.calls.get(1));
        assertEquals(AntiAddictionUIKit.currentToken(), launcher.getAntiAddictToken());
        assertNotNull(launcher.getAntiAddictToken());
        assertEquals(TapLoginHelper.getCurrentProfile().getUnionid(), launcher.getAntiAddictId());
    }

    @Test
    public void logoutSignsOutAndExitsAntiAddiction() {
        launcher.setEnableAntiAddict(true);
        launcher.initSDK("game");
        launcher.loginSDK();
        launcher.logoutSDK();
        // Drains the main looper so that anything the logout queued on the UI thread has run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("nativeLogoutResult 0", NativeEngine.calls.get(2));
        assertNull(launcher.getAntiAddictToken());
        // After logout the id is an empty string while the token is null.
        assertEquals("", launcher.getAntiAddictId());
    }

    @Test
    public void payChecksAnswerTheEngine() {
        // Before any player starts, both checks answer with a JSON string instead of an object.
        launcher.checkPay(600);
        launcher.submitPay(600);
        assertEquals("check_pay \"no player has started\"", NativeEngine.calls.get(0));
        assertEquals("submit_pay \"no player has started\"", NativeEngine.calls.get(1));

        launcher.setEnableAntiAddict(true);
        launcher.initSDK("game");
        launcher.loginSDK();
        NativeEngine.calls.clear();
        launcher.checkPay(600);
        launcher.submitPay(600);
        assertEquals("check_pay {\"status\":true,\"amount\":600}", NativeEngine.calls.get(0));
        // Only the prefix is checked because the running total is not fixed by this test.
        assertTrue(NativeEngine.calls.get(1).startsWith("submit_pay {\"amount\":600,\"total\":"));
    }

    @Test
    public void destroyLeavesTheGame() {
        launcher.setEnableAntiAddict(true);
        launcher.initSDK("game");
        launcher.loginSDK();
        // A nonzero startedAt marks a running play session; destroying the activity sets it back
        // to 0.
        assertTrue((long) ReflectionHelpers.getStaticField(AntiAddictionUIKit.class, "startedAt") != 0);

        controller.pause().stop().destroy();
        assertEquals(0L, (long) ReflectionHelpers.getStaticField(AntiAddictionUIKit.class, "startedAt"));
    }
}
