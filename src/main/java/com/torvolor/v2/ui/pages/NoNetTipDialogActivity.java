/*
 * Opens a title-less Dialog whose content view is a NoNetTipDialogLay, built with this activity
 * and that dialog, and finishes the activity when the dialog is cancelled.
 */
package com.torvolor.v2.ui.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.torvolor.v2.ui.dialoglayout.NoNetTipDialogLay;

/**
 * Shows the no-network dialog (NoNetTipDialogLay) from anywhere, even without a foreground page;
 * the activity ends when the dialog closes.
 */
public class NoNetTipDialogActivity extends Activity {

    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(new NoNetTipDialogLay(this, mDialog));
        // Only a cancel, such as the back key or a cancel() call, finishes the activity; a plain
        // dismiss does not.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity goes, so its window does not outlive the
        // activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
