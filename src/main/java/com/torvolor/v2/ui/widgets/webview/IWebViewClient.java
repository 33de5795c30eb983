/*
 * WebViewClient that shows an optional progress bar while a page loads and hides it when loading
 * finishes. It also intercepts two kinds of link. PDF URLs without a query string open in
 * PDFViewActivity, and tel: links go to the system as a view intent. Any other URL falls back to
 * the default WebViewClient decision.
 */
package com.torvolor.v2.ui.widgets.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torvolor.v2.ui.pages.PDFViewActivity;
import com.torvolor.v2.utils.LogUtil;

/**
 * Description:WebViewClient
 */

public class IWebViewClient extends WebViewClient {

    private Context context;
    private WebView mWebView;

    /**
     * Optional; while null, the start and finish callbacks skip the visibility change.
     */
    private ProgressBar mLoadingBar;

    public void setLoadingBar(ProgressBar loadingBar) {
        mLoadingBar = loadingBar;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mLoadingBar != null)
        {
            mLoadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mLoadingBar != null)
        {
            mLoadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.syso("EWebViewClient", "★★★★★---==>Url:" +  url);
        context = view.getContext();
        mWebView = view;
        // Starting at true means the WebView never loads PDF or tel links itself; only the
        // fallback branch can return false.
        boolean isConsume = true;
        // Example: a URL ending in /a.pdf opens the viewer, while /a.pdf?x=1 contains "?" and
        // falls through to the default handling.
        if (url.endsWith(".pdf") && !url.contains("?"))
        {// 打开PDF文档
            PDFViewActivity.startPage(url, mWebView.getContext());
        }else if (url.startsWith("tel:"))
        {// 拨打电话
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }else {
            isConsume = super.shouldOverrideUrlLoading(view, url);
        }
        return isConsume;
    }

}
