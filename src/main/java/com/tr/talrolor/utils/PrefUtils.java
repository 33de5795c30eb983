/*
 * Wraps one private SharedPreferences file, opened from the application context by a lazily
 * created singleton, with typed put and get helpers and login-related accessors. Writes go through
 * apply, so they show in memory at once and reach disk in the background. Readers take the raw
 * value from getAll and convert it, so a key stored as one type can be read as another, such as an
 * int through getString or numeric text through getLong. Login, cookie, ad and gesture entries
 * share this one file.
 */
package com.tr.talrolor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tr.talrolor.common.entity.UserInfo;
import com.tr.talrolor.tools.gesture.PatternConstant;
import com.tr.talrolor.tools.gesture.PatternLoginData;

import java.util.List;

/**
 * 轻量级缓存，基于SharedPreferences
 * getString(key) returns the text "null" for a missing key (callers test for it);
 * getStringWithOutNull(key) returns "" instead.
 */
public class PrefUtils {

    /**
     * The shared file name; every key below lives in this one file.
     */
    private static final String PREF_NAME = "talrolor_config";
    private static final String KEY_IS_LOGIN = "isLogin";
    private static final String KEY_LOGIN_DATA = "LoginData";
    private static final String KEY_COOKIE = "COOKIE";
    private static final String KEY_HOME_PATH = "homePath";
    private static final String KEY_GETUI_CLIENT_ID = "GeTuiClientId";
    private static final String KEY_AD_INFO_SKIP = "AdInfoSkip";

    /**
     * Created on the first getInstance; later calls ignore their context argument.
     */
    private static PrefUtils mInstance;
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private PrefUtils(Context context) {
        // Using the application context keeps the singleton from holding an activity.
        sp = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PrefUtils(context);
        }
        return mInstance;
    }

    /**
     * 按值的类型存储（String、Boolean、Integer、Long、Float），其它类型存其toString
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key instead of storing any text.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Strings and any other object are stored as text; for example, a Double 1.5 becomes
            // "1.5", and getInt then falls back to its default.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * With the default "null", a missing key and a stored "null" text look the same.
     */
    public String getString(String key) {
        return getString(key, "null");
    }

    public String getString(String key, String defValue) {
        // Reading through getAll accepts any stored type and turns it into text; for example, an
        // int 3 gives "3".
        Object value = sp.getAll().get(key);
        return value == null ? defValue : value.toString();
    }

    public String getStringWithOutNull(String key) {
        return getString(key, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = sp.getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A non-boolean value is parsed as text, so only "true" in any letter case gives true; for
        // example, "yes" gives false, not the default.
        return value == null ? defValue : Boolean.parseBoolean(value.toString());
    }

    public int getInt(String key, int defValue) {
        Object value = sp.getAll().get(key);
        // A stored number of any type is narrowed with intValue, so a long 5000000000 wraps to
        // 705032704; unparseable text gives the default.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defValue : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * A number stored as text (a sync time may come as a string) is read as well.
     */
    public long getLong(String key, long defValue) {
        Object value = sp.getAll().get(key);
        if (value instanceof Number) {
            // A stored float is truncated; for example, 2.9f gives 2.
            return ((Number) value).longValue();
        }
        try {
            return value == null ? defValue : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public void clear() {
        // Removes every key in the file, including the gesture-login data that logout keeps.
        sp.edit().clear().apply();
    }

    public boolean getIsLogin() {
        return getBoolean(KEY_IS_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        put(KEY_IS_LOGIN, isLogin);
    }

    /**
     * 退出登录：清除登录状态、会话Cookie和登录信息；手势登录所需数据保留
     */
    public void logout() {
        // All three changes go into one apply, so no reader sees the flag cleared while the cookie
        // is still stored.
        sp.edit().putBoolean(KEY_IS_LOGIN, false)
                .remove(KEY_COOKIE)
                .remove(KEY_LOGIN_DATA)
                .apply();
    }

    /**
     * 登录用户信息，取自登录时保存的"LoginData"；未登录时为null
     */
    public UserInfo getUserInfo() {
        String data = getStringWithOutNull(KEY_LOGIN_DATA);
        // A stored "null" text is treated like a missing entry.
        if (TextUtils.isEmpty(data) || "null".equals(data)) {
            return null;
        }
        try {
            return gson.fromJson(data, UserInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getHomePath() {
        return getStringWithOutNull(KEY_HOME_PATH);
    }

    public String getGeTuiClientId() {
        return getStringWithOutNull(KEY_GETUI_CLIENT_ID);
    }

    public void setGeTuiClientId(String clientId) {
        // The id is only known once Getui has registered; an empty answer keeps the stored one.
        if (!TextUtils.isEmpty(clientId)) {
            put(KEY_GETUI_CLIENT_ID, clientId);
        }
    }

    /**
     * 广告跳转链接，首页加载一次后清空
     */
    public String getAdInfoSkip() {
        return getStringWithOutNull(KEY_AD_INFO_SKIP);
    }

    public void setAdInfoSkip(String href) {
        // Null is stored as "", so the key stays present and reads back as empty.
        put(KEY_AD_INFO_SKIP, href == null ? "" : href);
    }

    /**
     * 手势登录所需数据（头像、账号、开关），取自"LoginPatternData"
     */
    public PatternLoginData getPatternLoginInfo() {
        // The key comes from PatternConstant; a blank entry yields null.
        String data = getStringWithOutNull(PatternConstant.LOGIN_PATTERN_DATA);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return gson.fromJson(data, PatternLoginData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 以JSON数组保存base64图片列表
     */
    public void setImageBate64(List<String> images, String key) {
        // Gson writes the list as a JSON array such as ["a","b"]; a null list is stored as the
        // text "null".
        put(key, gson.toJson(images));
    }

    /**
     * 取出base64图片列表的JSON数组，没有时为"[]"
     */
    public String getImageBate64(String key) {
        // The "[]" default lets callers parse the result as an array even when nothing was saved.
        return getString(key, "[]");
    }
}
