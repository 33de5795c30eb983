/*
 * Wraps InputMethodManager to show, hide or toggle the soft keyboard, either for a given view or
 * for the focused view of an activity, and to ask whether input is active. The activity overloads
 * return false when nothing has focus.
 */
package com.torvolor.v2.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {
	/**
	 * toggle软键盘
	 * 
	 * @param context
	 */
	public static void toggleSoftInput(Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// No show flags are passed. HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with
		// SHOW_FORCED, as the show methods below do.
		inputMethodManager.toggleSoftInput(0,
				android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 打开软键盘
	 * 
	 * @param mEditText
	 *            输入框
	 */
	public static boolean showSoftInput(View mEditText) {
		Context context = mEditText.getContext();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is explicitly hidden, even across a
		// HIDE_NOT_ALWAYS toggle. The view should be focused for the request to take effect.
		return imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * 打开软键盘
	 * 
	 * @param context
	 *            当前Activity
	 */
	public static boolean showSoftInput(Activity context) {
		View mEditText = context.getCurrentFocus();
		if(mEditText !=null){
			InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			return imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		}
		return false;
	}

	/**
	 * 关闭软键盘
	 * 
	 * @param mEditText
	 *            输入框
	 */
	public static boolean hideSoftInput(View mEditText) {
		Context context = mEditText.getContext();
		InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides by the view's window token. Flag 0 hides the keyboard regardless of how it was
		// shown.
		return mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
	
	/**
	 * 关闭软键盘
	 * 
	 * @param context
	 *            当前Activity
	 */
	public static boolean hideSoftInput(Activity context) {
		if (context.getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus is read a second time here, so it relies on focus not changing since
			// the check above.
			return mInputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
		}
		
		return false;
	}


	/**
	 * 判断软键盘是否激活
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isActive(Context context) {
		InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no argument this reports whether any view in the app is currently active in the
		// input method, not whether the keyboard is visible.
		return mInputMethodManager.isActive();
	}

}
