/*
 * Dialog content offering two ways to add a client. The manual-entry row opens AddClientActivity
 * with one string parameter, and the import row opens ContactsImportActivity. Each row cancels the
 * owning dialog once the page has been started. The base constructor calls inflateView before
 * mContext is assigned, so the listeners read mContext only when clicked, by which time it is set.
 */
package com.torvolor.v2.ui.dialoglayout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvolor.v2.ui.pages.AddClientActivity;
import com.torvolor.v2.ui.pages.BaseActivity;
import com.torvolor.v2.ui.pages.ContactsImportActivity;

import java.util.HashMap;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class AddClientDialog extends BaseDialogLayout {
    private TextView mHandAddClientTv;
    private TextView mImportClientTv;
    private Context mContext;

    public AddClientDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void inflateView() {
        View.inflate(getContext(), R.layout.dl_add_client_dialog, this);
        mHandAddClientTv = (TextView) findViewById(R.id.hand_add_client_tv);
        mImportClientTv = (TextView) findViewById(R.id.import_client_tv);

        mHandAddClientTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> paramsInfo = new HashMap<String, String>();
                // The key is used exactly as spelled, and the value is the string "1", not a
                // number; the receiving page must read this same key.
                paramsInfo.put("INTENT_PARAM_TYPR", "1");
                BaseActivity.startPage(paramsInfo, mContext, AddClientActivity.class);
                mDialog.cancel();
            }
        });
        mImportClientTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.startPage(mContext, ContactsImportActivity.class);
                mDialog.cancel();
            }
        });
    }
}
