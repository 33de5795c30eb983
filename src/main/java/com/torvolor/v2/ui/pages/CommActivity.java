/*
 * Generic host page. A caller passes a page code, which startPage stores in the params map under
 * INTENT_PARAM_PAGECODE. setContentView reads it back, asks MainPageController for the matching
 * BaseFragment class, instantiates it and adds it to R.id.comm_fragment with the intent extras as
 * arguments. An unknown code shows a toast and finishes the activity.
 */
package com.torvolor.v2.ui.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.torvolor.v2.MainPageController;
import com.torvolor.v2.ui.fragments.BaseFragment;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.ToastUtil;

import java.util.HashMap;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 公共Activity页面，用于公共Fragment的跳转页面
 */
public class CommActivity extends BaseActivity {

    public static final String INTENT_PARAM_PAGECODE = "INTENT_PARAM_PAGECODE";

    public static void startPage(String fragmCode, HashMap<String, String> params, Context ctx) {
        // A null map is replaced by a new one; a non-null map is the caller's own object, and the
        // page code entry is added to it.
        if(params == null) {
            params = new HashMap<>();
        }
        params.put(INTENT_PARAM_PAGECODE, fragmCode);
        Intent it = new Intent(ctx, CommActivity.class);
        it.putExtra(ENTER_PAGE_PARAMS, params);
        ctx.startActivity(it);
    }

    public static void startPage(String fragmCode, HashMap<String, String> params, Activity ctx, int reqCode) {
        if(params == null) {
            params = new HashMap<>();
        }
        params.put(INTENT_PARAM_PAGECODE, fragmCode);
        Intent it = new Intent(ctx, CommActivity.class);
        it.putExtra(ENTER_PAGE_PARAMS, params);
        ctx.startActivityForResult(it, reqCode);
    }

    public static void startPage(String fragmCode, HashMap<String, String> params, BaseFragment fragment, int reqCode) {
        if(params == null) {
            params = new HashMap<>();
        }
        params.put(INTENT_PARAM_PAGECODE, fragmCode);
        Intent it = new Intent(fragment.getActivity(), CommActivity.class);
        it.putExtra(ENTER_PAGE_PARAMS, params);
        fragment.startActivityForResult(it, reqCode);
    }

    /**
     * Sends a params extra that holds only the page code.
     */
    public static void startPage(String fragmCode, BaseFragment fragment, int reqCode) {
        Intent it = new Intent(fragment.getActivity(), CommActivity.class);
        HashMap<String, String> params = new HashMap<>();
        params.put(INTENT_PARAM_PAGECODE, fragmCode);
        it.putExtra(ENTER_PAGE_PARAMS, params);
        fragment.startActivityForResult(it, reqCode);
    }

    @Override
    protected void initParamsKeys() {
        // Declares the single key this page expects.
        paramKeys = new String[] {
          INTENT_PARAM_PAGECODE
        };
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_comm);
        // This works because BaseActivity.onCreate parses the intent params before it calls
        // setContentView.
        String pageCode = getParamValue(INTENT_PARAM_PAGECODE);
        LogUtil.e(LOG_TAG, "跳转页面编号：" + pageCode);

        Class<? extends BaseFragment> fragmClazz = MainPageController.getFragmentByPageCode(pageCode);
        if(fragmClazz == null) {
            ToastUtil.showSingleToast("跳转页面错误，没有对应的页面！");
            finish();
        }else {
            try {
                // If instantiation throws, the error is only logged and mFragment stays null, so
                // no fragment is added.
                mFragment = fragmClazz.newInstance();
            } catch (InstantiationException e) {
                LogUtil.e(LOG_TAG, e);
            } catch (IllegalAccessException e) {
                LogUtil.e(LOG_TAG, e);
            }
            if(mFragment != null) {

                // The fragment decides the status bar tint; this takes effect because BaseActivity
                // applies the status bar after setContentView returns.
                isTintForStatusBar = mFragment.isSetStatusBarTint();

                if(getIntent() != null && getIntent().getExtras() != null) {
                    // The arguments are the whole extras bundle, so the fragment finds the params
                    // map, page code included, under ENTER_PAGE_PARAMS.
                    mFragment.setArguments(getIntent().getExtras());
                }
                // When the activity is recreated, the fragment manager has already restored the
                // earlier fragment into the container. Reusing it avoids stacking a second copy,
                // and the freshly built instance is dropped.
                android.support.v4.app.Fragment restored = getSupportFragmentManager().findFragmentById(R.id.comm_fragment);
                if(restored instanceof BaseFragment) {
                    mFragment = (BaseFragment) restored;
                } else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(R.id.comm_fragment, mFragment);
                    ft.commit();
                }
            }
        }
    }
}
