/*
 * Thin wrappers over StatService for custom events, with or without key-value attributes, plus a
 * check for whether the WeChat app is installed.
 */
package com.tr.talrolor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.stat.StatService;

import java.util.Map;
import java.util.Properties;

/**
 * 腾讯统计（MTA）自定义事件与微信检测
 */
public class TencentUtil {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /**
     * 统计没有属性值的自定义事件
     */
    public static void count(Context context, String eventId) {
        StatService.trackCustomEvent(context, eventId);
    }

    /**
     * 统计带属性值的自定义事件
     */
    public static void count(Context context, String eventId, Map<String, String> kvMap) {
        Properties prop = new Properties();
        // Entries with a null key or value are dropped, since Properties, being a Hashtable,
        // rejects nulls with a NullPointerException.
        for (Map.Entry<String, String> entry : kvMap.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                prop.setProperty(entry.getKey(), entry.getValue());
            }
        }
        StatService.trackCustomKVEvent(context, eventId, prop);
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when no package with this name is
            // installed; flags 0 requests no extra info.
            context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
