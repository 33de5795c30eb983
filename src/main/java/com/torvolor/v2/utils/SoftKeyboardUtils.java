/*
 * Hides the soft keyboard through InputMethodManager, using the given view's window token.
 */
package com.torvolor.v2.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public final class SoftKeyboardUtils {

    private SoftKeyboardUtils() {
    }

    /**
     * 收起view所在窗口的软键盘
     */
    public static void hiddenSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing service or a null view makes the call do nothing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
