/*
 * Reads and writes one named SharedPreferences table per instance, fetched from the application on
 * each call. Every write uses commit(), which blocks until the data is stored and returns whether
 * it succeeded.
 */
package com.torvolor.v2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvolor.v2.MyApplication;

/**
 * SharedPreferences 封装。getInstance() 为应用设置表，new SharedPreWrapper(name) 为指定名称的表；
 * 表在首次读写时才打开，所以可在Application创建前构造。AutoCommit 方法同步提交并返回是否成功。
 */
public class SharedPreWrapper {

    public static final String SP_TAB_DEFAULT = "SP_TAB_APP_SETTING";
    private static SharedPreWrapper instance;

    private final String name;

    public SharedPreWrapper(String name) {
        this.name = name;
    }

    public static synchronized SharedPreWrapper getInstance() {
        // The lazy default instance is created under the class lock, so concurrent first calls
        // share one object.
        if (instance == null) {
            instance = new SharedPreWrapper(SP_TAB_DEFAULT);
        }
        return instance;
    }

    private SharedPreferences sp() {
        // The platform caches preferences by name, so calling this on each access returns the same
        // object rather than reloading the file.
        return MyApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public boolean putBooleanAutoCommit(String key, boolean value) {
        // The result is false when the write to storage fails.
        return sp().edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public boolean putStringAutoCommit(String key, String value) {
        return sp().edit().putString(key, value).commit();
    }

    public boolean clear() {
        return sp().edit().clear().commit();
    }
}
