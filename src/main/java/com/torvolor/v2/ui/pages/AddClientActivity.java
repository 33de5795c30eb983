package com.torvolor.v2.ui.pages;

import android.support.v4.app.FragmentTransaction;

import com.torvolor.v2.ui.fragments.AddClientFragment;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 添加客户页面 (INTENT_PARAM_TYPR "1": a new client)
 */
public class AddClientActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_comm);
        mFragment = new AddClientFragment();
        isTintForStatusBar = mFragment.isSetStatusBarTint();
        // The fragment reads its params from the "enterpage_params" map in these extras.
        mFragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.comm_fragment, mFragment);
        ft.commit();
    }
}
