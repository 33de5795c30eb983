/*
 * Fills MainContainer's mFeedbackLayout from the inflated view when the binding is constructed,
 * and clears it on unbind. The binding keeps its target only until unbind, and a second unbind
 * throws IllegalStateException.
 */
package com.tr.talrolor.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Binds MainContainer's screenshot-feedback panel; findRequiredViewAsType throws when the id is missing.
 */
public class MainContainer_ViewBinding<T extends MainContainer> implements Unbinder {
    protected T target;

    @UiThread
    public MainContainer_ViewBinding(T target, View source) {
        this.target = target;

        target.mFeedbackLayout = Utils.findRequiredViewAsType(source, R.id.feedback_layout, "field 'mFeedbackLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mFeedbackLayout = null;

        // Dropping the target lets the container be collected and marks this binding as used.
        this.target = null;
    }
}
