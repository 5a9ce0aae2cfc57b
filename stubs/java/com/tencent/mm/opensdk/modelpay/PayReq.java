// Stand-in for WeChat Pay's pay request.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String packageValue;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
