/*
 * Plain stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served): WeChat's answer to a
 * request. Written from the app's callers; not the library's code.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();
}
