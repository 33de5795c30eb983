/*
 * Finds screenshots by watching the media store. startListen registers one ContentObserver on the
 * external images collection, and stopListen removes it. On each change notification, checkLatest
 * reads only the newest row by DATE_ADDED. It reports that row's path to the listener when the
 * path differs from the last one reported, is recent enough and contains one of KEYWORDS. Only the
 * application context is held.
 */
package com.tr.talrolor.common.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store for new images and reports those that look like screenshots (path
 * holds "screenshot", added within the last 15 seconds) to the listener, each once.
 */
public class ScreenShotManager {
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "截屏", "截图"};
    /**
     * DATE_ADDED is in seconds, so it is compared with currentTimeMillis / 1000: an image added at
     * 1000 s and seen at 1016 s is 16 s old and is skipped.
     */
    private static final long MAX_AGE_SECONDS = 15;

    private final Context mContext;
    private OnScreenShotListener mListener;
    private ContentObserver mObserver;
    /**
     * Path of the last reported shot; further notifications that find the same newest row report
     * nothing again. It is set only on a keyword match.
     */
    private String mLastPath;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotManager(Context context) {
        // Keeps the application context, so the registered observer does not hold on to an
        // activity passed in.
        this.mContext = context.getApplicationContext();
    }

    public static ScreenShotManager newInstance(Context context) {
        return new ScreenShotManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.mListener = listener;
    }

    public void startListen() {
        // A second call while listening does nothing, so at most one observer is registered;
        // stopListen clears the field, so listening can start again.
        if (mObserver != null) {
            return;
        }
        // The main-looper handler makes onChange, and so the listener, run on the main thread.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                checkLatest(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
        };
        // notifyForDescendants is true, so changes to single image URIs under the collection are
        // reported too.
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
    }

    public void stopListen() {
        if (mObserver == null) {
            return;
        }
        mContext.getContentResolver().unregisterContentObserver(mObserver);
        mObserver = null;
    }

    private void checkLatest(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            if (path == null || path.equals(mLastPath)) {
                return;
            }
            if (System.currentTimeMillis() / 1000 - added > MAX_AGE_SECONDS) {
                return;
            }
            // Locale.ROOT makes the lowercase match independent of the device language; the
            // Chinese keywords are unaffected by lowercasing.
            String lower = path.toLowerCase(Locale.ROOT);
            for (String keyword : KEYWORDS) {
                if (lower.contains(keyword)) {
                    mLastPath = path;
                    if (mListener != null) {
                        mListener.onShot(path);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure of the query or read is printed and that change is ignored; the cursor
            // is still closed in finally.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
