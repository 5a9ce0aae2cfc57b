// Stand-in for TapTap's ad SDK, an ad service that is not rebuilt: it keeps the settings that ads need.
package com.tapsdk.tapad;

import android.content.Context;

public class TapAdSdk {
    static TapAdConfig config;

    public static void init(Context context, TapAdConfig adConfig) {
        config = adConfig;
    }
}
