/*
 * Opens a product list screen, optionally narrowed to one category. The category goes into a
 * string map under "enterpage_params", and the whole extras bundle is handed to a
 * ProductListFragment placed in the shared fragment container.
 */
package com.torvolor.v2.ui.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.torvolor.v2.ui.fragments.ProductListFragment;

import java.util.HashMap;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ProductListActivity extends BaseActivity {
    public static void startPage(String prodType, Context ctx) {
        Intent it = new Intent(ctx, ProductListActivity.class);
        // A null or empty type adds no extras at all, so the fragment receives null arguments.
        if (!TextUtils.isEmpty(prodType)) {
            HashMap<String, String> prarams = new HashMap<String, String>();
            prarams.put("prodCateid", prodType);
            it.putExtra("enterpage_params", prarams);
        }
        ctx.startActivity(it);
    }
    /**
     * Unlike the Context overload, this one always puts the map, even when prodType is null or
     * empty, and reports back to the caller under reqCode.
     */
    public static void startPage(String prodType, Activity ctx, int reqCode) {
        HashMap<String, String> prarams = new HashMap<String, String>();
        prarams.put("prodCateid", prodType);
        Intent it = new Intent(ctx, ProductListActivity.class);
        it.putExtra("enterpage_params", prarams);
        ctx.startActivityForResult(it, reqCode);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_comm);
        mFragment = new ProductListFragment();
        // The extras pass through unchanged, so the fragment reads the same "enterpage_params" map
        // that startPage built.
        mFragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.comm_fragment, mFragment);
        ft.commit();
    }

}
