/*
 * Product detail page that hosts a ProductDetailFragment in R.id.comm_fragment. The static
 * starters pack the intro and comment URLs into the params map under the keys introUrl and
 * commentUrl, either as a plain launch or with a request code for a result.
 */
package com.torvolor.v2.ui.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.torvolor.v2.ui.fragments.ProductDetailFragment;

import java.util.HashMap;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 产品详细介绍页面
 */
public class ProductDetailActivity extends BaseActivity {

    public static void startPage(String instroUrl, String commentUrl, Context ctx) {
        HashMap<String, String> prarams = new HashMap<>();
        prarams.put("introUrl", instroUrl);
        prarams.put("commentUrl", commentUrl);

        Intent it = new Intent(ctx, ProductDetailActivity.class);
        it.putExtra(ENTER_PAGE_PARAMS, prarams);
        ctx.startActivity(it);
    }

    public static void startPage(String instroUrl, String commentUrl, Activity ctx, int reqCode) {
        HashMap<String, String> prarams = new HashMap<>();
        prarams.put("introUrl", instroUrl);
        prarams.put("commentUrl", commentUrl);

        Intent it = new Intent(ctx, ProductDetailActivity.class);
        it.putExtra(ENTER_PAGE_PARAMS, prarams);
        ctx.startActivityForResult(it, reqCode);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_comm);
        mFragment = new ProductDetailFragment();
        // Passing the whole extras bundle gives the fragment the params map. Because mFragment is
        // set here, BaseActivity skips its own toolbar setup and routes key events to this
        // fragment first.
        mFragment.setArguments(getIntent().getExtras());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.comm_fragment, mFragment);
        ft.commit();
    }
}
