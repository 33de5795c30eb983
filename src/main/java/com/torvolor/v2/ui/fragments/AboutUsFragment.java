/*
 * Fragment for the about-us screen, whose layout has two rows: one opens the contact-us page
 * through CommActivity, the other opens the app introduction through MainPageController.
 * onCreateView lets the base class create the view first, then looks up the rows in mRootView and
 * attaches their click handlers. mRootView must therefore already hold the inflated layout when
 * super.onCreateView returns.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvolor.v2.MainPageController;
import com.torvolor.v2.ui.pages.CommActivity;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class AboutUsFragment extends BaseFragment {

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // With a null root, the inflater does not apply the layout parameters declared on the
        // layout's root element.
        return inflater.inflate(R.layout.fragment_about_us,null);
    }

    @Override
    protected String initToolBarTitle() {
        return "关于我们";
    }

    private LinearLayout mAboutus;
    private LinearLayout mProduction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =super.onCreateView(inflater, container, savedInstanceState);
        findView();
        setData();
        return view;
    }

    private void findView() {
        mAboutus = (LinearLayout) mRootView.findViewById(R.id.linearlayout_aboutus_us);
        mProduction = (LinearLayout) mRootView.findViewById(R.id.linearlayout_aboutus_production);
    }
    private void setData() {
        mAboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommActivity.startPage("contactus", null, getContext());
            }
        });
        mProduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainPageController.startActivity(getContext(),"ADBAppInstoduce",null);
            }
        });
    }
}
