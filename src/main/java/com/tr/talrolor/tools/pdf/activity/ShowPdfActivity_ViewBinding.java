/*
 * Fills ShowPdfActivity's sale_status TextView from the inflated layout when the binding is
 * constructed, and clears it again on unbind. The binding keeps its target only until unbind.
 */
package com.tr.talrolor.tools.pdf.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Binds ShowPdfActivity's sale-status label; the PDF view itself is looked up in initView.
 */
public class ShowPdfActivity_ViewBinding<T extends ShowPdfActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ShowPdfActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id, or if that view is not a TextView.
        target.sale_status = Utils.findRequiredViewAsType(source, R.id.sale_status, "field 'sale_status'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.sale_status = null;

        this.target = null;
    }
}
