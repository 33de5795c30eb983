/*
 * Plain stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served). Written from the app's
 * callers; not the library's code.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
