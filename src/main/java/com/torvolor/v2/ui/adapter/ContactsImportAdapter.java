/*
 * Lists customers in an indexed sticky list for import and tracks which of them are ticked.
 * IndexableAdapter asks for title and row views, and onBindViewHolder fills a row and wires its
 * checkbox to both the entry's check flag and the public selectData list. selectAll and
 * selectNotAll walk the data list passed to the two-argument constructor, update the flags and
 * selectData, then ask for a redraw, so they depend on that constructor. Entries whose choose flag
 * is set are treated as already imported, and those two methods never leave them ticked.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.CustomerInfo;
import com.torvolor.v2.ui.widgets.IndexableStickyListView.IndexableAdapter;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 选择联系人导入
 */

public class ContactsImportAdapter extends IndexableAdapter<CustomerInfo.CustomerList> {

    private Context context;
    /**
     * Holds the ticked entries by reference; the checkbox listener and both bulk methods add to
     * and remove from it, and outside code reads it directly.
     */
    public List<CustomerInfo.CustomerList> selectData = new ArrayList<>();
    private List<CustomerInfo.CustomerList> data;

    public ContactsImportAdapter(Context context) {
        this.context = context;
    }

    public ContactsImportAdapter(Context context, List<CustomerInfo.CustomerList> data) {
        this.context = context;
        this.data = data;

    }

    @Override
    protected TextView onCreateTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_client_head_lay, parent, false);
        TextView titleHead = (TextView) view.findViewById(R.id.PhoneCompat);
        return titleHead;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contacts_import, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final CustomerInfo.CustomerList mEntity) {
        ContactViewHolder myHolder = (ContactViewHolder) holder;
        // The initial is the first character of the name, so the name must be non-empty.
        myHolder.content.setText(mEntity.getName().substring(0, 1));
        myHolder.contentName.setText(mEntity.getName());
        myHolder.layout.setVisibility(View.VISIBLE);
        // An entry with choose set and check clear shows the already-imported label in place of
        // the checkbox; every other combination shows the checkbox.
        if (mEntity.isChoose() && !mEntity.isCheck()) {
            myHolder.hasImport.setVisibility(View.VISIBLE);
            myHolder.mIsImport.setVisibility(View.GONE);
        } else {
            myHolder.hasImport.setVisibility(View.GONE);
            myHolder.mIsImport.setVisibility(View.VISIBLE);
        }
        // The listener of the row's previous bind goes first, or setChecked would run it again.
        myHolder.mIsImport.setOnCheckedChangeListener(null);
        myHolder.mIsImport.setChecked(mEntity.isCheck());

        myHolder.mIsImport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the button to the state it already has does not fire the listener again,
                // so these calls do not recurse.
                if (isChecked) {
                    buttonView.setChecked(true);
                    mEntity.setCheck(true);
                    selectData.add(mEntity);

                } else {
                    buttonView.setChecked(false);
                    mEntity.setCheck(false);
                    selectData.remove(mEntity);

                }
            }
        });
    }

    public void selectAll() {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isChoose()) {
                // Chosen entries are cleared rather than ticked, so select-all never adds them to
                // selectData.
                data.get(i).setCheck(false);
            } else {
                data.get(i).setCheck(true);
                // entries equal by name are still distinct rows, so only this entry itself counts
                boolean added = false;
                for (CustomerInfo.CustomerList c : selectData) {
                    added |= c == data.get(i);
                }
                if (!added) {
                    selectData.add(data.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void selectNotAll() {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isChoose()) {
                data.get(i).setCheck(false);
            } else {
                data.get(i).setCheck(false);
                // Only unchosen entries are taken out of selectData here; chosen ones just have
                // their flag reset.
                selectData.remove(data.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated row, so each bind reuses them.
     */
    class ContactViewHolder extends ViewHolder {
        private TextView content, contentName, hasImport;
        private FrameLayout layout;
        private CheckBox mIsImport;

        public ContactViewHolder(View v) {
            super(v);
            content = (TextView) v.findViewById(R.id.compat_acronym);
            contentName = (TextView) v.findViewById(R.id.compat_name);
            layout = (FrameLayout) v.findViewById(R.id.client_right_lay);
            hasImport = (TextView) v.findViewById(R.id.has_import);
            mIsImport = (CheckBox) v.findViewById(R.id.is_import);
        }
    }
}
