/*
 * Butter Knife view binding for ContactsActivity. The constructor looks up each id in source and
 * assigns the cast view to the matching field on the activity. findRequiredViewAsType throws if a
 * view is missing or has the wrong type. unbind nulls every bound field and clears target, so the
 * activity's view references are released.
 */
package com.tr.talrolor.tools.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ContactsActivity_ViewBinding<T extends ContactsActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ContactsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mFilterEdit = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'mFilterEdit'", ClearEditText.class);
        // This id comes from the image picker library's R class, so the layout must use that
        // library's id for the list.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, com.bary.imagepicker.R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mDialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'mDialog'", TextView.class);
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'mSideBar'", SideBar.class);
        target.mAllchanged = Utils.findRequiredViewAsType(source, R.id.allchanged, "field 'mAllchanged'", ImageView.class);
        target.mAllchangedTv = Utils.findRequiredViewAsType(source, R.id.allchanged_tv, "field 'mAllchangedTv'", TextView.class);
        target.mLayoutAll = Utils.findRequiredViewAsType(source, R.id.layout_all, "field 'mLayoutAll'", LinearLayout.class);
        target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mLayoutBottom'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws, because target is cleared at the end of the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mFilterEdit = null;
        target.mRecyclerView = null;
        target.mDialog = null;
        target.mSideBar = null;
        target.mAllchanged = null;
        target.mAllchangedTv = null;
        target.mLayoutAll = null;
        target.mLayoutBottom = null;

        this.target = null;
    }
}
