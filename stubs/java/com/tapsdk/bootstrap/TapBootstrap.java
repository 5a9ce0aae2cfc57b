// Stand-in for the TapTap SDK's bootstrap, a sign-in service that is not rebuilt: it starts the login stand-in.
package com.tapsdk.bootstrap;

import android.app.Activity;

import com.taptap.sdk.LoginSdkConfig;
import com.taptap.sdk.RegionType;
import com.taptap.sdk.TapLoginHelper;
import com.tds.common.entities.TapConfig;

public class TapBootstrap {
    public static void init(Activity activity, TapConfig config) {
        LoginSdkConfig loginConfig = new LoginSdkConfig();
        loginConfig.regionType = config.regionType == 0 ? RegionType.CN : RegionType.IO;
        TapLoginHelper.init(config.context, config.clientId, loginConfig);
    }
}
