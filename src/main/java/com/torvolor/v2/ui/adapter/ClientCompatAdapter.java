/*
 * Feeds customer entries to an IndexableStickyListView. onCreateTitleViewHolder inflates the
 * section header TextView, and onCreateViewHolder inflates a row wrapped in ContactViewHolder.
 * onBindViewHolder fills that row with the name's first character and the full name.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.CustomerInfo;
import com.torvolor.v2.ui.widgets.IndexableStickyListView.IndexableAdapter;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ClientCompatAdapter extends IndexableAdapter<CustomerInfo.CustomerList> {


    private Context mContext;
    /**
     * Set only by the two-argument constructor; clear() empties this list and then notifies the
     * adapter.
     */
    private List<CustomerInfo.CustomerList> data;

    public ClientCompatAdapter(Context context) {
        mContext = context;
    }
    public ClientCompatAdapter(Context context, List<CustomerInfo.CustomerList> data) {
        mContext = context;
        this.data=data;
    }

    @Override
    protected TextView onCreateTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_client_head_lay, parent, false);
        TextView titleHead = (TextView) view.findViewById(R.id.PhoneCompat);
       return titleHead;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_contacts_import, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CustomerInfo.CustomerList phoneEntity) {
        ContactViewHolder myHolder = (ContactViewHolder) holder;
        // The name must be non-empty, since substring(0, 1) needs at least one character.
        myHolder.content.setText(phoneEntity.getName().substring(0,1));
        myHolder.contentName.setText(phoneEntity.getName());
    }

    public void clear(){
        // Empties the caller's list object in place, so any other holder of that same list sees it
        // emptied too.
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the initial and name views found once at creation, so binding does not search the
     * layout again.
     */
    class ContactViewHolder extends ViewHolder {
        TextView content;
        TextView  contentName;

        public ContactViewHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.compat_acronym);
            contentName= (TextView) view.findViewById(R.id.compat_name);
        }

    }

}
