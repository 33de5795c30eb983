/*
 * Base for dialog content views: each constructor sets mDialog first, then calls the subclass's
 * inflateView, so subclass field initializers and constructor bodies run only afterwards. Without
 * a dialog argument, NiftyDialogBuilder.getInstance(context) supplies it.
 */
package com.torvolor.v2.ui.dialoglayout;

import android.app.Dialog;
import android.content.Context;
import android.widget.RelativeLayout;

import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

public abstract class BaseDialogLayout extends RelativeLayout {
    protected Dialog mDialog;

    public BaseDialogLayout(Context context) {
        super(context);
        mDialog = NiftyDialogBuilder.getInstance(context);
        inflateView();
    }

    public BaseDialogLayout(Context context,Dialog dialog) {
        super(context);
        mDialog = dialog;
        inflateView();
    }

    protected abstract void inflateView();

    public Dialog getDialog() {
        return mDialog;
    }
}
