package com.torvolor.v2.ui.widgets.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's WebView: JavaScript and DOM storage on for the H5 pages and their JS bridge, and a
 * title that pages set through the bridge (setJSTitle) reported to an OnTitleChangedListener.
 */
public class IWebView extends WebView {

    private OnTitleChangedListener onTitleChangedListener;

    public interface OnTitleChangedListener {
        void onTitleChanged(String title);
    }

    public IWebView(Context context) {
        super(context);
        init();
    }

    public IWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void setOnTitleChangedListener(OnTitleChangedListener listener) {
        onTitleChangedListener = listener;
    }

    /**
     * A title the page sent through the JS bridge.
     */
    public void setJSTitle(String title) {
        if (onTitleChangedListener != null) {
            onTitleChangedListener.onTitleChanged(title);
        }
    }

    @SuppressWarnings("deprecation")
    public void setSavePassword(boolean save) {
        getSettings().setSavePassword(save);
    }

    @SuppressWarnings("deprecation")
    public void setSaveFormData(boolean save) {
        getSettings().setSaveFormData(save);
    }

    /**
     * Drops history, cache and form data, before the view is destroyed.
     */
    public void clear() {
        stopLoading();
        clearHistory();
        clearCache(true);
        clearFormData();
    }
}
