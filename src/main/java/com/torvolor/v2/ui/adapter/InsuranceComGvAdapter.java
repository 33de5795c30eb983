/*
 * Shows each insurance company's title as the single text view of a grid item, read by position
 * from the base class's data list.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.InsuranceComList;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class InsuranceComGvAdapter extends SimpleBaseAdapter<InsuranceComList.InsuranceCom>{

    public InsuranceComGvAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_rv_insurance_company;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView mCompanyName = holder.getView(R.id.insurance_company_item_tv);
        // The position indexes the list directly, so it must be within the list's bounds.
        InsuranceComList.InsuranceCom com = data.get(position);
        mCompanyName.setText(com.getTitle());
        return convertView;
    }
}
