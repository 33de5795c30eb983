/*
 * Lists insurance companies in an indexed sticky list. IndexableAdapter calls
 * onCreateTitleViewHolder for section headers, onCreateViewHolder for rows, and onBindViewHolder
 * to fill a row with the company title and its first character. The header is the TextView of the
 * inflated header layout, and ContactViewHolder keeps each row's views so they are looked up only
 * once per row.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.InsuranceComList;
import com.torvolor.v2.ui.widgets.IndexableStickyListView.IndexableAdapter;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class InsurComListAdapter extends IndexableAdapter<InsuranceComList.InsuranceCom>{

    private Context context;
    public List<InsuranceComList.InsuranceCom> selectData = new ArrayList<>();
    private List<InsuranceComList.InsuranceCom> data;

    public InsurComListAdapter(Context context) {
        this.context = context;
    }

    public InsurComListAdapter(Context context, List<InsuranceComList.InsuranceCom> data) {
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
    protected IndexableAdapter<InsuranceComList.InsuranceCom>.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_insurcom_list, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(IndexableAdapter<InsuranceComList.InsuranceCom>.ViewHolder holder, InsuranceComList.InsuranceCom mEntity) {
        InsurComListAdapter.ContactViewHolder myHolder = (InsurComListAdapter.ContactViewHolder) holder;
        String name = mEntity.getTitle();
        // isEmpty already rejects null and "", so any title that passes has a first character.
        // Otherwise the initial is cleared, so a recycled row does not keep the previous company's
        // letter.
        if(!TextUtils.isEmpty(name)&&name.length()>0){
            myHolder.content.setText(name.substring(0, 1));

        }else{
            myHolder.content.setText("");
        }
        // A null title leaves the name view empty, matching the cleared initial.
        myHolder.contentName.setText(mEntity.getTitle());
    }

    class ContactViewHolder extends IndexableAdapter<InsuranceComList.InsuranceCom>.ViewHolder {
        private TextView content, contentName;

        public ContactViewHolder(View v) {
            super(v);
            content = (TextView) v.findViewById(R.id.compat_acronym);
            contentName = (TextView) v.findViewById(R.id.compat_name);
        }
    }
}
