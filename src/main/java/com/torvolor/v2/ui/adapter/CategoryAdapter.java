/*
 * Lists sub-categories as text items. The one at clickTemp gets the selected background and white
 * text, and all others get the unselected background and the other text color.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.ProductFilterList;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class CategoryAdapter extends SimpleBaseAdapter<ProductFilterList.SubCategory> {

    /**
     * Starts at 0, so the first item is highlighted until setSeclection is called.
     */
    private int clickTemp = 0;

    /**
     * Only stores the position; the caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    public CategoryAdapter(Context context, List<ProductFilterList.SubCategory> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_rv_company;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView mCompanyName = holder.getView(R.id.insurance_item_tv);
        ProductFilterList.SubCategory subCategory = data.get(position);
        mCompanyName.setText(subCategory.getName());
        // Both branches set background and text color, so a recycled row does not keep the
        // previous row's highlight.
        if (clickTemp == position) {
            mCompanyName.setBackgroundResource(R.drawable.selector_item_chick_bg);
            mCompanyName.setTextColor(mCompanyName.getResources().getColor(R.color.colffffff));//设置字体颜色
        } else {
            mCompanyName.setBackgroundResource(R.drawable.selector_item_unchick_bg);
            mCompanyName.setTextColor(mCompanyName.getResources().getColor(R.color.colEE5245));//设置字体颜色
        }
        return convertView;
    }
}
