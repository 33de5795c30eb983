/*
 * Dialog content with an image and a button, where a long press on the image is handed to a
 * CodeDialogClickListener set by the caller.
 */
package com.torvolor.v2.ui.dialoglayout;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class Shop2CodeDialogLay extends BaseDialogLayout implements View.OnLongClickListener {
    private Button btn;
    private ImageView iv;
    private CodeDialogClickListener listener;

    public Shop2CodeDialogLay(Context context) {
        super(context);
    }

    public Shop2CodeDialogLay(Context context, Dialog dialog) {
        super(context, dialog);
    }

    /**
     * Should be called before the image can be long-pressed, because onLongClick calls the stored
     * listener without checking it for null.
     */
    public void setOnCodeLongClickListener(CodeDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.dl_2code_dialog_iv:
                listener.onLongClick(v);
                break;
        }
        // Returning false reports the long press as not consumed to Android's view system.
        return false;
    }
    public interface CodeDialogClickListener {
        void onLongClick(View v);
    }

    @Override
    protected void inflateView() {
        View.inflate(getContext(), R.layout.dl_2code_dialog, this);
        btn = (Button) findViewById(R.id.dl_2code_dialog_btn);
        iv = (ImageView) findViewById(R.id.dl_2code_dialog_iv);
        iv.setOnLongClickListener(this);
    }

}
