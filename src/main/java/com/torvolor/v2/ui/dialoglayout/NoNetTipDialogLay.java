/*
 * Dialog content shown when there is no network. One button cancels the dialog and opens the
 * network settings screen, and the other only cancels it. After either click the listener finishes
 * the hosting page, so the context given to the constructor must be an Activity or the cast in the
 * listener fails.
 */
package com.torvolor.v2.ui.dialoglayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.torvolor.v2.utils.IntentsUtils;
import com.torvolor.v2.utils.OnClickListenerWrapper;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class NoNetTipDialogLay extends BaseDialogLayout {
    private Button cacelBtn;
    private Button goSetNetBtn;
    private OnClickListenerWrapper clickListener = new OnClickListenerWrapper() {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            Activity act = (Activity) getContext();
            switch (id) {
                case R.id.cv_nonet_d_go_setnet:
                    mDialog.cancel();
                    // Settings are started after the dialog is cancelled, and the current page is
                    // finished right after, leaving the settings screen on top.
                    getContext().startActivity(IntentsUtils.newNetWorkSettingIntent());
                    break;
                case R.id.cv_nonet_d_cancel:
                    mDialog.cancel();
                    break;
            }
            // Runs after the switch for every click that reaches this listener, including an id
            // matched by neither case, so the page closes whichever way the dialog is left.
            act.finish();
        }
    };

    public NoNetTipDialogLay(Context context) {
        super(context);
        setClickListener();
    }

    public NoNetTipDialogLay(Context context, Dialog dialog) {
        super(context, dialog);
        setClickListener();
    }

    /** clickListener is only set once super() has run inflateView(), so it is attached here. */
    private void setClickListener() {
        goSetNetBtn.setOnClickListener(clickListener);
        cacelBtn.setOnClickListener(clickListener);
    }

    @Override
    protected void inflateView() {
        View.inflate(getContext(), R.layout.dl_nonet_dialog, this);
        goSetNetBtn = (Button) findViewById(R.id.cv_nonet_d_go_setnet);
        cacelBtn = (Button) findViewById(R.id.cv_nonet_d_cancel);
    }
}
