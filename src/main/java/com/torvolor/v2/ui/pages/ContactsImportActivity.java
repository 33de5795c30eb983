/*
 * Shows the contacts import fragment in R.id.contacts_container. Since mFragment is set during
 * setContentView, BaseActivity skips its own toolbar setup and gives this fragment first call on
 * key events.
 */
package com.torvolor.v2.ui.pages;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torvolor.v2.ui.fragments.ContactsImportFragnent;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 导入通讯录页面
 */
public class ContactsImportActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_contacts_import);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mFragment = new ContactsImportFragnent();
        ft.add(R.id.contacts_container, mFragment);
        ft.commit();
    }
}
