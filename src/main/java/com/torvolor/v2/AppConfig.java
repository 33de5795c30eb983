/*
 * Holds app-wide settings: an on/off flag for the promotion-fee tip, kept in shared preferences,
 * and fixed code-to-label tables for marital status, relationship, payment frequency and policy
 * type. The flag is read and written through SharedPreWrapper under one key. Each table method
 * builds a new LinkedHashMap on every call, so labels keep their insertion order and a caller may
 * change its copy without affecting others. getList flattens any table into its labels.
 */
package com.torvolor.v2;

import com.torvolor.v2.utils.SharedPreWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AppConfig {

    public static final boolean isDebugMode = false;
    // 是否打开推广费提示
    public static final String SPKEY_ISOPEN_TUIGUANGFEI = "isOpenTuiGuangFei";

    /**
     * Returns false until setOpenTuiGuangfei has stored a value under SPKEY_ISOPEN_TUIGUANGFEI.
     */
    public static boolean isTuiguangfei(){
        return SharedPreWrapper.getInstance().getBoolean(SPKEY_ISOPEN_TUIGUANGFEI, false);
    }

    public static void setOpenTuiGuangfei(boolean isOpen){
        SharedPreWrapper.getInstance().putBooleanAutoCommit(SPKEY_ISOPEN_TUIGUANGFEI, isOpen);
    }

    public static final Map<String, String> marriageMap() {
        Map<String, String> marrMap = new LinkedHashMap<String, String>();
        marrMap.put("1", "已婚");
        marrMap.put("0", "未婚");
        marrMap.put("9", "其他");
        return marrMap;
    }

    public static final Map<String, String> relationMap() {
        Map<String, String> relaMap = new LinkedHashMap<String, String>();
        relaMap.put("1", "本人");
        relaMap.put("80", "爷爷");
        relaMap.put("81", "奶奶");
        relaMap.put("6", "父亲");
        relaMap.put("7", "母亲");
        relaMap.put("3", "丈夫");
        relaMap.put("2", "妻子");
        relaMap.put("4", "儿子");
        relaMap.put("5", "女儿");
        relaMap.put("9", "其他");
        return relaMap;
    }

    public static final Map<String, String> payWayMap() {
        Map<String, String> paywayMap = new LinkedHashMap<String, String>();
        paywayMap.put("0", "年交");
        paywayMap.put("1", "月交");
        paywayMap.put("4", "趸交");
        return paywayMap;
    }

    public static final Map<String, String> policyNameMap() {
        Map<String, String> policyMap = new LinkedHashMap<String, String>();
        policyMap.put("1", "寿险");
        policyMap.put("2", "健康险");
        policyMap.put("3", "意外险");
        policyMap.put("4", "家财险");
        policyMap.put("5", "车险");
        policyMap.put("7", "卡单");
        return policyMap;
    }

    /**
     * Collects values in the map's iteration order. For payWayMap() the result has three labels,
     * and position 2 holds the label for key "4", not "2", so map a position back to a code
     * through the key order. A null map fails on entrySet().
     */
    public static final ArrayList<String> getList(Map<String, String> map) {
        ArrayList<String> mList = new ArrayList<String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            mList.add(entry.getValue());
        }
        return mList;
    }
}
