/*
 * Shows the sales practices screen by adding a new SalesPracticesFragment, with no arguments, to
 * its own layout's container, keeping it in the inherited mFragment field.
 */
package com.torvolor.v2.ui.pages;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torvolor.v2.ui.fragments.SalesPracticesFragment;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class SalesPracticesActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_sales_practices);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mFragment = new SalesPracticesFragment();
        ft.add(R.id.sales_practies_container, mFragment);
        ft.commit();
    }
}
