/*
 * Web page screen that loads the "url" intent extra into the base class's WebView. It hides the
 * title bar when no "title" extra is given, and shows a toast instead of loading when the URL is
 * empty.
 */
package com.tr.talrolor.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.tr.talrolor.common.base.BaseWebViewActivity;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.utils.ToastUtils;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class WebViewActivity extends BaseWebViewActivity {
    private String url;

    @Override
    public void initData(){
        super.initData();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            setTitleGone();
        } else {
            setTitleText(title);
        }
        setRightViewGone();
        if(!TextUtils.isEmpty(url)){
            mWebView.loadUrl(url);
        }else {
            ToastUtils.showSingleToast(getString(R.string.webview_url_empty));
        }
    }

    @Override
    public void dataRefresh(DataRefreshEvent event) {
    }

    @Override
    public String getFirstWebViewUrl() {
        // Returns null until initData has read the intent.
        return url;
    }

    @Override
    protected void onReloadData() {
        // Reloads the page currently shown, which after in-page navigation may differ from url.
        mWebView.reload();
    }
}
