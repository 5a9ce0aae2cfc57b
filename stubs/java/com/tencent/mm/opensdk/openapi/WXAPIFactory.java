// Stand-in for WeChat's open SDK; the WeChat app is not rebuilt: requests go to it by intent when it is installed.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    static final String WECHAT = "com.tencent.mm";

    /**
     * appId and checkSignature are ignored here; the WeChat SDK uses checkSignature to verify the
     * installed WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                context.startActivity(new Intent(WECHAT + ".pay").setPackage(WECHAT)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("appId", req.appId).putExtra("partnerId", req.partnerId)
                        .putExtra("packageValue", req.packageValue).putExtra("prepayId", req.prepayId)
                        .putExtra("nonceStr", req.nonceStr).putExtra("timeStamp", req.timeStamp)
                        .putExtra("sign", req.sign));
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
