/*
 * Holds WeChat Pay request parameters as Gson reads them. The class has only getters, so its
 * fields are filled by Gson reflection.
 */
package com.torvolor.v2.pay.wxpay;

import com.torvolor.v2.data.model.bean.Bean;
import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数，由H5传来的wxData（JSON）经Gson解析而来；JSON中的"package"（Java关键字）和"sign"
 * 分别对应wxPackage和wxSign。
 */
public class PayInfo4WX extends Bean {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * alternate lets JSON that already names the field "wxPackage" fill it too; when writing, Gson
     * uses "package".
     */
    @SerializedName(value = "package", alternate = {"wxPackage"})
    private String wxPackage;
    private String noncestr;
    private String timestamp;
    /**
     * As with wxPackage: both "sign" and "wxSign" are read, and only "sign" is written.
     */
    @SerializedName(value = "sign", alternate = {"wxSign"})
    private String wxSign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getWxPackage() {
        return wxPackage;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getWxSign() {
        return wxSign;
    }
}
