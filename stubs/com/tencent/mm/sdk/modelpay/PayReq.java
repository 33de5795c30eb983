/*
 * Plain stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served): a payment request.
 * Written from the app's callers; not the library's code. Its type, 5, is the one the app's pay
 * result page checks.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
