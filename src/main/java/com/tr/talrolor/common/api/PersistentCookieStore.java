package com.tr.talrolor.common.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * OkHttp cookies kept per host in memory and in SharedPreferences, so a login survives a restart.
 * Each cookie is stored as its Set-Cookie text under "host|name|domain|path"; the host entry lists
 * those keys, comma separated.
 */
public class PersistentCookieStore {
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    private final Map<String, ConcurrentHashMap<String, Cookie>> cookies = new ConcurrentHashMap<>();
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        // 从持久化存储中读出全部 cookie
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(COOKIE_NAME_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            String[] names = TextUtils.split((String) entry.getValue(), ",");
            for (String name : names) {
                String text = cookiePrefs.getString(COOKIE_NAME_PREFIX + name, null);
                if (text == null) {
                    continue;
                }
                HttpUrl url = new HttpUrl.Builder().scheme("http").host(key).build();
                Cookie cookie = Cookie.parse(url, text);
                if (cookie == null) {
                    continue;
                }
                if (!cookies.containsKey(key)) {
                    cookies.put(key, new ConcurrentHashMap<String, Cookie>());
                }
                cookies.get(key).put(name, cookie);
            }
        }
    }

    private String cookieToken(String host, Cookie cookie) {
        return host + "|" + cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }

    /**
     * A cookie that has already expired removes the stored one of the same name, as a server does
     * when it clears a cookie.
     */
    public synchronized void add(HttpUrl url, Cookie cookie) {
        String host = url.host();
        String name = cookieToken(host, cookie);
        if (!cookies.containsKey(host)) {
            cookies.put(host, new ConcurrentHashMap<String, Cookie>());
        }
        ConcurrentHashMap<String, Cookie> hostCookies = cookies.get(host);
        SharedPreferences.Editor editor = cookiePrefs.edit();
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            hostCookies.remove(name);
            editor.remove(COOKIE_NAME_PREFIX + name);
        } else {
            hostCookies.put(name, cookie);
            editor.putString(COOKIE_NAME_PREFIX + name, cookie.toString());
        }
        editor.putString(host, TextUtils.join(",", hostCookies.keySet()));
        editor.apply();
    }

    /**
     * Cookies of url's host that are still valid and match the url; expired ones are dropped.
     * The list is new on each call, so callers may add to it.
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        ConcurrentHashMap<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            return result;
        }
        boolean changed = false;
        Iterator<Map.Entry<String, Cookie>> it = hostCookies.entrySet().iterator();
        SharedPreferences.Editor editor = cookiePrefs.edit();
        while (it.hasNext()) {
            Map.Entry<String, Cookie> entry = it.next();
            Cookie cookie = entry.getValue();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
                editor.remove(COOKIE_NAME_PREFIX + entry.getKey());
                changed = true;
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (changed) {
            editor.putString(url.host(), TextUtils.join(",", hostCookies.keySet()));
            editor.apply();
        }
        return result;
    }
}
