/*
 * Plain stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served). Written from the app's
 * callers; not the library's code.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}
