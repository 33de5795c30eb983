/*
 * Gives subclasses a ready web page inside the title-bar screen: they supply only the first URL.
 * initView finds the WebView in the activity_webview layout, and initData turns on JavaScript, DOM
 * storage and wide-viewport fitting. initData also installs a client that switches between
 * onShowLoading, onShowContent and onShowFailed as loads start, finish or fail. initData reads
 * mWebView, so initView has to have run first. Both back paths share goBackInWeb, and onDestroy
 * detaches and destroys the view.
 */
package com.tr.talrolor.common.base;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * A page that shows one web view under the title bar. The loading view shows while a page loads,
 * the failed view when the main frame fails (its refresh button calls onReloadData), and back
 * walks the web history until the first URL.
 */
public abstract class BaseWebViewActivity extends BaseTitleLoadActivity {
    /**
     * Holds the WebView from initView until onDestroy sets it back to null.
     */
    public WebView mWebView;

    /**
     * The URL the page was opened with; back at this URL closes the page.
     */
    public abstract String getFirstWebViewUrl();

    @Override
    protected int getContentResId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initData() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            // Reset at each page start and set only by a main-frame error, so onPageFinished after
            // a failed load leaves the failed view up, while the next load starts fresh.
            private boolean failed;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                failed = false;
                onShowLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!failed) {
                    onShowContent();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for images, scripts or other subresources are ignored, so the page stays
                // shown.
                if (request.isForMainFrame()) {
                    failed = true;
                    onShowFailed();
                }
            }
        });
    }

    public void setTitleGone() {
        mTitleLayout.setVisibility(View.GONE);
    }

    private boolean goBackInWeb() {
        String url = mWebView == null ? null : mWebView.getUrl();
        // With history A (first URL) then B, back at B goes to A; back at A returns false and the
        // page closes, even if the view has older entries. A null URL still goes back.
        if (mWebView != null && mWebView.canGoBack() && (url == null || !url.equals(getFirstWebViewUrl()))) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void baseGoBack() {
        // Title-bar back follows the same rule as the system back key.
        if (!goBackInWeb()) {
            super.baseGoBack();
        }
    }

    @Override
    public void onBackPressed() {
        if (!goBackInWeb()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is removed from its parent before destroy; nulling it makes any later
        // goBackInWeb return false.
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
