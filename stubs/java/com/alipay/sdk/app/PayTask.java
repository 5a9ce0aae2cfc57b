// Stand-in for Alipay's SDK, a billing service that is not rebuilt: it takes over cashier addresses
// and answers unpaid (6001) unless a test sets paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        String host = Uri.parse(url).getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        callback.onPayResult(new H5PayResultModel(paid ? "9000" : "6001"));
        return true;
    }
}
