/*
 * Binds one product row in a list of ProductSerchInfo.ProductList items. getItemView fills in the
 * name, description and minimum premium, shows a marker when the premium has a range, optionally
 * shows a promotion-fee rate, and starts an image load. The filled row view is then returned.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.AppConfig;
import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class MMHomeReminedProductsAdapter extends SimpleBaseAdapter<ProductSerchInfo.ProductList> {
    public MMHomeReminedProductsAdapter(Context context, List<ProductSerchInfo.ProductList> lists) {
        super(context, lists);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_makemoneyhome_product;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageView produceIMG = (ImageView) convertView.findViewById(R.id.produceIMG);
        TextView productNameTV = (TextView) convertView.findViewById(R.id.productNameTV);
        TextView productStyleTV = (TextView) convertView.findViewById(R.id.productStyleTV);
        TextView minPriceTV = (TextView) convertView.findViewById(R.id.minPriceTV);
        TextView promotionFeeTV = (TextView) convertView.findViewById(R.id.promotionFeeTV);
        TextView rise = (TextView) convertView.findViewById(R.id.iv_product_rise);
        ProductSerchInfo.ProductList item = getItem(position);

        //产品有浮动
        String minPremium = item.getMinPremium();
        String maxPremium = item.getMaxPremium();
        // The marker is shown only when the minimum and maximum premium strings differ, such as
        // "100" and "300". Equal strings hide it.
        if (minPremium.equals(maxPremium)) {
            rise.setVisibility(View.GONE);
        } else {
            rise.setVisibility(View.VISIBLE);
        }
        productNameTV.setText(item.getProductName());
        productStyleTV.setText(item.getProductDesc());
        // ".00" is appended to the minimum premium, so "100" is shown as "100.00".
        minPriceTV.setText(item.getMinPremium() + ".00");
        // The promotion-fee text is set only when AppConfig.isTuiguangfei() returns true.
        if (AppConfig.isTuiguangfei()) {
            String tgfRate = item.getMaxRebate();
            // A rebate that is null, empty or the literal text "null" is shown as 0, giving
            // "推广费：0%".
            if (TextUtils.isEmpty(tgfRate) || "null".equals(tgfRate)) {
                tgfRate = "0";
            }
            promotionFeeTV.setText("推广费：" + tgfRate + "%");
        }
        // The adapter's context must be an Activity, because it is cast for the image loader. The
        // image is center-cropped, with comm_hint_color used for both the placeholder and the
        // error image.
        new ImageProviderGlid((Activity) context,item.getImgUrl()).setScaleType(ImageProviderGlid.ScaleType.CENTERCROP)
                .displayImage((Activity) context,item.getImgUrl(),produceIMG,R.color.comm_hint_color,R.color.comm_hint_color);
        return convertView;
    }
}
