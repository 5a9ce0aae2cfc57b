// Stand-in for TapTap's anti-addiction service, which is not rebuilt: it lets the local player in,
// counts the play time and the payments and allows every amount, as for an adult.
package com.tapsdk.antiaddictionui;

import android.app.Activity;
import android.os.SystemClock;

import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddiction.entities.response.CheckPayResult;
import com.tapsdk.antiaddiction.entities.response.SubmitPayResult;

import java.util.HashMap;
import java.util.UUID;

public class AntiAddictionUIKit {
    public static final int LOGIN_SUCCESS = 500;
    public static final int EXITED = 1000;

    static Config config;
    static AntiAddictionUICallback callback;
    static String userId;
    static String token;
    static long startedAt;
    static long playedMillis;
    static long paid;

    public static void init(Activity activity, Config cfg) {
        config = cfg;
    }

    public static void setAntiAddictionCallback(AntiAddictionUICallback cb) {
        callback = cb;
    }

    /**
     * Unlike TapTap's kit, which asks the player to verify before reporting, this ignores activity
     * and useTapLogin and reports LOGIN_SUCCESS at once.
     */
    public static void startup(Activity activity, boolean useTapLogin, String user) {
        userId = user;
        token = UUID.randomUUID().toString();
        startedAt = SystemClock.elapsedRealtime();
        callback.onCallback(LOGIN_SUCCESS, new HashMap<>());
    }

    public static void exit() {
        leaveGame();
        userId = null;
        token = null;
        callback.onCallback(EXITED, new HashMap<>());
    }

    public static void leaveGame() {
        if (startedAt != 0) {
            playedMillis += SystemClock.elapsedRealtime() - startedAt;
            startedAt = 0;
        }
    }

    public static String currentToken() {
        return token;
    }

    public static void checkPayLimit(Activity activity, long amount, Callback<CheckPayResult> cb) {
        if (userId == null) {
            cb.onError(new IllegalStateException("no player has started"));
        } else {
            cb.onSuccess(new CheckPayResult(true, amount));
        }
    }

    public static void submitPayResult(long amount, com.tapsdk.antiaddiction.Callback<SubmitPayResult> cb) {
        if (userId == null) {
            cb.onError(new IllegalStateException("no player has started"));
        } else {
            paid += amount;
            cb.onSuccess(new SubmitPayResult(amount, paid));
        }
    }
}
