/*
 * Wires MainFragment's mWebLayout and mWebview from the fragment's root view on construction, and
 * sets both back to null on unbind. After that the binding holds no target, and a repeated unbind
 * throws.
 */
package com.tr.talrolor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Binds MainFragment's web view and the layout that holds it.
 */
public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MainFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, so both fields are
        // set once the constructor returns.
        target.mWebLayout = Utils.findRequiredViewAsType(source, R.id.weblayout, "field 'mWebLayout'", RelativeLayout.class);
        target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWebLayout = null;
        target.mWebview = null;

        this.target = null;
    }
}
