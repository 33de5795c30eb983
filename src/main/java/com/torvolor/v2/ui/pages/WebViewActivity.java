/*
 * Opens a web page screen. Each startPage overload packs the url, and optionally an isShowTitle
 * string, into a map under "enterpage_params", then starts the activity either plainly or for a
 * result. setContentView hands the intent's extras unchanged to a WebViewFragment in the
 * webview_id container, so the fragment reads that same map.
 */
package com.torvolor.v2.ui.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.torvolor.v2.ui.fragments.WebViewFragment;

import java.util.HashMap;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class WebViewActivity extends BaseActivity {

    public static void startPage(String url, Context ctx) {
        HashMap<String, String> prarams = new HashMap<String, String>();
        prarams.put("url", url);
        Intent it = new Intent(ctx, WebViewActivity.class);
        it.putExtra("enterpage_params", prarams);
        ctx.startActivity(it);
    }
    /**
     * isShowTitle is stored as the string given; the overloads without it leave that key out of
     * the map.
     */
    public static void startPage(String url, String isShowTitle, Context ctx) {
        HashMap<String, String> prarams = new HashMap<String, String>();
        prarams.put("url", url);
        prarams.put("isShowTitle", isShowTitle);
        Intent it = new Intent(ctx, WebViewActivity.class);
        it.putExtra("enterpage_params", prarams);
        ctx.startActivity(it);
    }

    /**
     * The Activity overloads use startActivityForResult, so the caller receives this page's result
     * under reqCode.
     */
    public static void startPage(String url, Activity ctx, int reqCode) {
        HashMap<String, String> prarams = new HashMap<String, String>();
        prarams.put("url", url);
        Intent it = new Intent(ctx, WebViewActivity.class);
        it.putExtra("enterpage_params", prarams);
        ctx.startActivityForResult(it, reqCode);
    }

    public static void startPage(String url, String isShowTitle, Activity ctx, int reqCode) {
        HashMap<String, String> prarams = new HashMap<String, String>();
        prarams.put("url", url);
        prarams.put("isShowTitle", isShowTitle);
        Intent it = new Intent(ctx, WebViewActivity.class);
        it.putExtra("enterpage_params", prarams);
        ctx.startActivityForResult(it, reqCode);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_webview);
        mFragment = new WebViewFragment();
        mFragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.webview_id, mFragment);
        ft.commit();
    }
}
