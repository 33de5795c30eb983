/*
 * Binds product categories to a single-select tab strip, keeping a position-to-selected map that
 * starts all false and is rewritten by setSelected. getItemView sets the selected state of both
 * the text view and the icon view from that map.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.ProductCateList;

import java.util.HashMap;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ShopProductsTabAdapter extends SimpleBaseAdapter<ProductCateList.ProductCate> {

    HashMap<Integer, Boolean> checkedMap = new HashMap<>();

    public ShopProductsTabAdapter(Context context, List<ProductCateList.ProductCate> data) {
        super(context, data);
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                checkedMap.put(i, false);
            }
        }
    }

    @Override
    public int getItemResource() {
        return R.layout.item_shop_products_tab;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView cb_text = (TextView) holder.getView(R.id.item_shop_products_tab_cb_text);
        TextView cb_icon = (TextView) holder.getView(R.id.item_shop_products_tab_cb_icon);

        cb_text.setText(getItem(position).getTitle());

        // Unboxing needs a map entry for this position. Entries exist only for positions present
        // when the constructor or the last setSelected filled the map.
        if (checkedMap.get(position)) {
            cb_text.setSelected(true);
            cb_icon.setSelected(true);
        } else {
            cb_text.setSelected(false);
            cb_icon.setSelected(false);
        }

        return convertView;
    }

    /**
     * Sets exactly the given position true and every other position false, then redraws.
     * setSelected(2) over four tabs gives false, false, true, false.
     */
    public void setSelected(int position) {
        for (int i = 0; i < data.size(); i++) {
            if (i == position) {
                checkedMap.put(i, true);
            } else {
                checkedMap.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

}
