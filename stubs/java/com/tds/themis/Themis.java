// Stand-in for TapTap Themis, the crash report service, which is not rebuilt: on an uncaught exception
// it writes the report to the log, then hands on to the handler that was there before.
package com.tds.themis;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Themis {
    static String key;
    static ThemisCallBack callback;
    static final Map<String, String> fields = new ConcurrentHashMap<>();
    static Thread.UncaughtExceptionHandler previous;
    static boolean reporting;

    public static void initAll(String appKey) {
        key = appKey;
    }

    public static synchronized void setCallback(ThemisCallBack cb) {
        callback = cb;
        if (!reporting) {
            reporting = true;
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                Log.e("Themis", "crash in " + thread.getName() + ": " + Log.getStackTraceString(e)
                        + "fields: " + fields + "\nextra: " + callback.getExtraMessage());
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            });
        }
    }

    public static void addCustomField(String name, String value) {
        fields.put(name, value);
    }
}
