package com.tr.talrolor.tools.pdf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports the size of its whole page, so the page can be drawn into one bitmap.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 页面内容宽度（px），至少为视图宽度
     */
    public int getPageWidth() {
        return Math.max(1, Math.max(computeHorizontalScrollRange(), getWidth()));
    }

    /**
     * 页面内容高度（px），至少为视图高度
     */
    public int getPageHeight() {
        return Math.max(1, Math.max(computeVerticalScrollRange(), getHeight()));
    }
}
