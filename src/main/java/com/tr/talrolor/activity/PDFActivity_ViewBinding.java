/*
 * Sets PDFActivity's mPDFView from the given view when constructed and clears it on unbind; a
 * second unbind throws.
 */
package com.tr.talrolor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Binds PDFActivity's PDF view.
 */
public class PDFActivity_ViewBinding<T extends PDFActivity> implements Unbinder {
    protected T target;

    @UiThread
    public PDFActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the view with this id is missing or is not a PDFView, naming the field in the
        // message.
        target.mPDFView = Utils.findRequiredViewAsType(source, R.id.pdf, "field 'mPDFView'", PDFView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPDFView = null;

        this.target = null;
    }
}
