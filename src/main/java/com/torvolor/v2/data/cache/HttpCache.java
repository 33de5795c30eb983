package com.torvolor.v2.data.cache;

import android.text.TextUtils;

import com.torvolor.v2.MyApplication;
import com.torvolor.v2.utils.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:网络请求缓存
 * Responses and small values kept as files under the app's cache folder, so they outlive the
 * process until their time runs out or the cache folder is cleaned.
 */
public class HttpCache {
    private static final String TAG = HttpCache.class.getSimpleName();
    private static final String CACHE_DIR_NAME = "HttpCache";
    private static CacheClient sCacheClient;

    /**
     * The cache key of a request is its URL.
     */
    public static String generateReqId(String url) {
        return generateReqId(url, null);
    }

    /**
     * The URL joined with an extra key, such as the user's regId or the request code, so that
     * each one gets its own entry. An empty extra gives the URL alone.
     */
    public static String generateReqId(String url, String extra) {
        if (TextUtils.isEmpty(extra)) {
            return url;
        }
        return url + "#" + extra;
    }

    public static synchronized CacheClient getCacheClient() {
        if (sCacheClient == null) {
            sCacheClient = new CacheClient(new File(MyApplication.getInstance().getCacheDir(), CACHE_DIR_NAME));
        }
        return sCacheClient;
    }

    /**
     * One file per key, named by the MD5 of the key. The first line holds the time the entry
     * runs out, in milliseconds, or 0 when it never does; the rest is the value. A read of an
     * entry that has run out deletes it and gives null.
     */
    public static class CacheClient {
        private static final Charset UTF_8 = Charset.forName("UTF-8");
        private final File cacheDir;

        CacheClient(File cacheDir) {
            this.cacheDir = cacheDir;
        }

        public void put(String key, String value) {
            put(key, value, 0);
        }

        /**
         * saveTime is in seconds; 0 or less keeps the value until it is replaced.
         */
        public synchronized void put(String key, String value, int saveTime) {
            if (key == null || value == null) {
                return;
            }
            long expireAt = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
            // The folder is made again here, as cleaning the app cache removes it.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                LogUtil.e(TAG, "cannot create " + cacheDir);
                return;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(fileOf(key));
                out.write((expireAt + "\n" + value).getBytes(UTF_8));
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            } finally {
                close(out);
            }
        }

        public void put(String key, JSONObject value) {
            put(key, value, 0);
        }

        public void put(String key, JSONObject value, int saveTime) {
            if (value != null) {
                put(key, value.toString(), saveTime);
            }
        }

        public void put(String key, JSONArray value) {
            put(key, value, 0);
        }

        public void put(String key, JSONArray value, int saveTime) {
            if (value != null) {
                put(key, value.toString(), saveTime);
            }
        }

        /**
         * Null when nothing is stored under key or the entry has run out.
         */
        public synchronized String getAsString(String key) {
            if (key == null) {
                return null;
            }
            File file = fileOf(key);
            if (!file.exists()) {
                return null;
            }
            String text = read(file);
            int nl = text == null ? -1 : text.indexOf('\n');
            if (nl < 0) {
                file.delete();
                return null;
            }
            long expireAt;
            try {
                expireAt = Long.parseLong(text.substring(0, nl));
            } catch (NumberFormatException e) {
                expireAt = -1;
            }
            if (expireAt < 0 || (expireAt > 0 && System.currentTimeMillis() > expireAt)) {
                file.delete();
                return null;
            }
            return text.substring(nl + 1);
        }

        /**
         * Null when nothing is stored under key, the entry has run out or it is no JSON object.
         */
        public JSONObject getAsJSONObject(String key) {
            String value = getAsString(key);
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            try {
                return new JSONObject(value);
            } catch (JSONException e) {
                return null;
            }
        }

        private File fileOf(String key) {
            return new File(cacheDir, md5(key));
        }

        private static String read(File file) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                byte[] buf = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                    off += n;
                }
                return new String(buf, 0, off, UTF_8);
            } catch (IOException e) {
                LogUtil.e(TAG, e);
                return null;
            } finally {
                close(in);
            }
        }

        private static void close(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                }
            }
        }

        private static String md5(String key) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                return String.valueOf(key.hashCode());
            }
        }
    }
}
