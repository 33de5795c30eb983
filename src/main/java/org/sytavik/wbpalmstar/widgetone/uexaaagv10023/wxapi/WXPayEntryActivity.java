package org.sytavik.wbpalmstar.widgetone.uexaaagv10023.wxapi;

import com.tr.talrolor.tools.share.BaseWXPayActivity;

/**
 * The screen WeChat opens in this package (<package>.wxapi.WXPayEntryActivity) with the result of
 * a payment; BaseWXPayActivity hands it on.
 */
public class WXPayEntryActivity extends BaseWXPayActivity {
}
