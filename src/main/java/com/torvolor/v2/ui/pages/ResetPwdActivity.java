/*
 * Shows a ResetPasswordFragment as the page's content in the comm_fragment container of
 * activity_comm, with the launching intent's extras as its arguments.
 */
package com.torvolor.v2.ui.pages;

import android.support.v4.app.FragmentTransaction;

import com.torvolor.v2.ui.fragments.ResetPasswordFragment;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 找回密码页面
 */
public class ResetPwdActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        // The layout comes first so the comm_fragment container exists when the committed
        // transaction adds the fragment.
        setContentView(R.layout.activity_comm);
        mFragment = new ResetPasswordFragment();
        isTintForStatusBar = mFragment.isSetStatusBarTint();
        // The fragment reads its params from the "enterpage_params" map in these extras.
        mFragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.comm_fragment, mFragment);
        ft.commit();
    }
}
