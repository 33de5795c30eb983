/*
 * Fills the page with a MyPerformanceHomeFragment inside the comm_fragment container of the shared
 * activity_comm layout, with the launching intent's extras as its arguments.
 */
package com.torvolor.v2.ui.pages;

import android.support.v4.app.FragmentTransaction;

import com.torvolor.v2.ui.fragments.MyPerformanceHomeFragment;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 我的业绩页面
 */
public class MyPerformanceHomeActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        // The layout must be set before the transaction so the comm_fragment container exists when
        // the fragment is added.
        setContentView(R.layout.activity_comm);
        mFragment = new MyPerformanceHomeFragment();
        isTintForStatusBar = mFragment.isSetStatusBarTint();
        // The fragment reads its params from the "enterpage_params" map in these extras.
        mFragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.comm_fragment, mFragment);
        ft.commit();
    }
}
