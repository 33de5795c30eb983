/*
 * Binds shop products to rows with an optional checkbox, name, description, minimum premium, an
 * optional promotion-fee line and an image. Check state lives in a map from position to Boolean.
 * The row checkbox, click and clearChecked write to it, and getItemView and getSelectedList read
 * it. The isAdded flag is fixed at construction, is true by default, and hides every checkbox when
 * set.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolor.v2.AppConfig;
import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ShopProductsAdapter extends SimpleBaseAdapter<ProductSerchInfo.ProductList> {

    private Boolean isAdded = true;

    /**
     * A position with no entry counts as unchecked, so every reader tests for null before
     * unboxing.
     */
    private HashMap<Integer, Boolean> checkState;


    public ShopProductsAdapter(Context context, List<ProductSerchInfo.ProductList> data) {
        super(context, data);
        checkState = new HashMap<>();
    }

    public ShopProductsAdapter(Context context, List<ProductSerchInfo.ProductList> data, Boolean isAdded) {
        super(context, data);
        this.isAdded = isAdded;
        checkState = new HashMap<>();
    }

    /**
     * Marks every current position unchecked but does not redraw, so visible checkboxes change
     * only on the next refresh.
     */
    public void clearChecked() {
        for (int i = 0; i < data.size(); i++) {
            checkState.put(i, false);
        }
    }

    @Override
    public int getItemResource() {
        return R.layout.item_shop_product;
    }

    // 1: already added, checkbox hidden; 2: selectable
    @Override
    public int getItemViewType(int position) {
        return isAdded ? 1 : 2;
    }


    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {

        CheckBox cb = (CheckBox) convertView.findViewById(R.id.shop_product_item_cb);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.shop_product_main);

        int itemViewType = getItemViewType(position);

        if (itemViewType == 1) {
            cb.setVisibility(View.GONE);
        } else {
            cb.setVisibility(View.VISIBLE);
        }

        // The new listener replaces the one from the row's earlier position before setChecked
        // runs. The change event it fires therefore writes this row's own value back to this same
        // position.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkState.put(position, true);
                } else {
                    checkState.put(position, false);
                }
            }
        });

        if (checkState.get(position) != null) {
            if (checkState.get(position)) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        } else {
            cb.setChecked(false);
        }


        ImageView produceIMG = (ImageView) convertView.findViewById(R.id.produceIMG);
        TextView productNameTV = (TextView) convertView.findViewById(R.id.productNameTV);
        TextView productStyleTV = (TextView) convertView.findViewById(R.id.productStyleTV);
        TextView minPriceTV = (TextView) convertView.findViewById(R.id.minPriceTV);
        TextView promotionFeeTV = (TextView) convertView.findViewById(R.id.promotionFeeTV);

        ProductSerchInfo.ProductList item = getItem(position);
        productNameTV.setText(item.getProductName());
        productStyleTV.setText(item.getProductDesc());
        minPriceTV.setText(item.getMinPremium());

        if (AppConfig.isTuiguangfei()) {
            String tgfRate = item.getMaxRebate();
            // An empty rebate, or the literal text "null", shows as 0, giving a fee line of 0%.
            // When the config check is off, the fee view is not written at all.
            if (TextUtils.isEmpty(tgfRate) || "null".equals(tgfRate)) tgfRate = "0";
            promotionFeeTV.setText("推广费：" + tgfRate + "%");
        }

        // The image URL is used as given. The context must be an Activity for the cast.
        new ImageProviderGlid().displayImage((Activity) context, item.getImgUrl(),
                produceIMG, R.color.comm_hint_color, R.color.comm_hint_color);

        return convertView;
    }


    /**
     * Returns, in list order, the items whose positions are marked true. Absent and false entries
     * are skipped, so right after clearChecked the result is empty.
     */
    public List<ProductSerchInfo.ProductList> getSelectedList() {
        List<ProductSerchInfo.ProductList> list2 = new ArrayList<>();
        List<ProductSerchInfo.ProductList> list = getData();
        for (int i = 0; i < list.size(); i++) {
            if (checkState.get(i) != null && checkState.get(i)) {
                list2.add(list.get(i));
            }
        }
        return list2;
    }

    /**
     * Toggles one position, treating a missing entry as false, then redraws. Clicking position 2
     * twice moves it from absent to true to false.
     */
    public void click(int position) {
        if (checkState.get(position) != null) {
            checkState.put(position, !checkState.get(position));
        } else {
            checkState.put(position, true);
        }
        notifyDataSetChanged();
    }

}
