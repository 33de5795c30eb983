package com.tr.talrolor.common.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from the visible height of the activity's
 * content: a loss of more than a quarter of the screen counts as an open keyboard.
 */
public class KeyBoardListener {
    private final Activity mActivity;
    private View mContentView;
    private OnChangeStatusListener mListener;
    private boolean mKeyboardShown;

    public interface OnChangeStatusListener {
        /**
         * value is true when the keyboard has opened, false when it has closed.
         */
        void onChange(boolean value);
    }

    private KeyBoardListener(Activity activity) {
        this.mActivity = activity;
    }

    public static KeyBoardListener getInstance(Activity activity) {
        return new KeyBoardListener(activity);
    }

    public KeyBoardListener init() {
        mContentView = mActivity.findViewById(android.R.id.content);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        });
        return this;
    }

    public KeyBoardListener setOnItemClickListener(OnChangeStatusListener listener) {
        this.mListener = listener;
        return this;
    }

    private void checkKeyboard() {
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = mContentView.getRootView().getHeight();
        boolean shown = screenHeight - visible.bottom > screenHeight / 4;
        if (shown != mKeyboardShown) {
            mKeyboardShown = shown;
            if (mListener != null) {
                mListener.onChange(shown);
            }
        }
    }
}
