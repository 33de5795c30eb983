/*
 * Shows insurance company names in a list and marks one row as selected: setSeclection stores the
 * chosen position, and getItemView gives that row the checked background with white text and every
 * other row the unchecked style.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.ProductFilterList;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class CompanyAdapter extends SimpleBaseAdapter<ProductFilterList.Company>{
    /**
     * Starts at 0, so the first row is highlighted until setSeclection is called.
     */
    private int clickTemp = 0;

    public CompanyAdapter(Context context, List<ProductFilterList.Company> data) {
        super(context, data);
    }

    /**
     * Only stores the position, and rows restyle when they are next drawn, so the caller must
     * refresh the list to see the change.
     */
    public void setSeclection(int position){
        clickTemp = position;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_rv_company;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView mCompanyName = holder.getView(R.id.insurance_item_tv);
        ProductFilterList.Company com = data.get(position);
        mCompanyName.setText(com.getName());

        if(clickTemp==position){
            mCompanyName.setBackgroundResource(R.drawable.selector_item_chick_bg);
            mCompanyName.setTextColor(mCompanyName.getResources().getColor(R.color.colffffff));
        }else{
            mCompanyName.setBackgroundResource(R.drawable.selector_item_unchick_bg);
            mCompanyName.setTextColor(mCompanyName.getResources().getColor(R.color.colEE5245));
        }
        return convertView;
    }
}
