/*
 * Binds product search results to product rows, looking up the icon, name, minimum-premium and
 * rebate views through the holder. The three text views receive fixed strings rather than fields
 * of the item at that position, and the icon view is left as the layout gives it.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class SalespractiesAdapter extends SimpleBaseAdapter<ProductSerchInfo.ProductList> {


    public SalespractiesAdapter(Context context, List<ProductSerchInfo.ProductList> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_product;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageView view = holder.getView(R.id.product_icon);
        TextView productName = holder.getView(R.id.product_Name);
        TextView productMinPremium = holder.getView(R.id.product_minPremium);
        TextView productMinRebate = holder.getView(R.id.product_minRebate);

        ProductSerchInfo.ProductList item = getItem(position);

        productName.setText("人寿保险打折价");
        productMinPremium.setText("买买买啊喵喵");
        productMinRebate.setText("169元起");
        return convertView;
    }


}
