/*
 * Binds product search results to product card rows. Each row shows the main title and subtitle, a
 * hot badge, an optional sub-category label, the product name, and a price built from the minimum
 * premium. It also shows a rise marker when a price range applies, and a promotion fee line that
 * is filled only when AppConfig.isTuiguangfei() returns true. Each visibility toggle sets both
 * states, because row views are reused.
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

public class ProductListAdapter extends SimpleBaseAdapter<ProductSerchInfo.ProductList> {


    public ProductListAdapter(Context context, List<ProductSerchInfo.ProductList> data) {
        super(context, data);
    }


    @Override
    public int getItemResource() {
        return R.layout.item_careproduct;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageView ImgUrl = holder.getView(R.id.iv_careproduct);
        TextView title = holder.getView(R.id.tv_careproduct_title);
        TextView subtitle = holder.getView(R.id.tv_careproduct_subtitle);
        TextView hot = holder.getView(R.id.tv_careproduct_hot);
        TextView typeofinsurance = holder.getView(R.id.tv_careproduct_typeofinsurance);
        TextView explain = holder.getView(R.id.tv_careproduct_explain);
        TextView price = holder.getView(R.id.tv_careproduct_price);
        TextView rise = holder.getView(R.id.tv_careproduct_rise);
        TextView promotionFeeTV = holder.getView(R.id.promotion_feetv);

        ProductSerchInfo.ProductList item = getItem(position);
        title.setText(item.getMainTitle());
        subtitle.setText(item.getSubTitle());

        String promotion = item.getPromotion();
        // Only the exact string Y shows the hot badge, and any other value hides it. Calling
        // equals on the constant keeps a null promotion from throwing.
        if ("Y".equals(promotion)) {
            hot.setVisibility(View.VISIBLE);
        } else {
            hot.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getSubCategoryName())) {
            typeofinsurance.setVisibility(View.VISIBLE);
            typeofinsurance.setText(item.getSubCategoryName());
        } else {
            typeofinsurance.setVisibility(View.GONE);
        }

        explain.setText(item.getProductName());
        String minPremium = item.getMinPremium();
        String maxPremium = item.getMaxPremium();

        // The minimum premium is shown as given with .00 appended, so 120 becomes ￥120.00.
        price.setText("￥" + minPremium + ".00");
        // The rise marker shows that the price is a starting point. It is hidden only when both
        // premiums match, as with 120 and 120, and it is shown for 120 and 300 or when the minimum
        // is empty.
        if (TextUtils.isEmpty(minPremium) || TextUtils.isEmpty(minPremium)) {
            rise.setVisibility(View.VISIBLE);
        } else if (minPremium.equals(maxPremium)) {
            rise.setVisibility(View.GONE);
        } else {
            rise.setVisibility(View.VISIBLE);
        }
        if (AppConfig.isTuiguangfei()){
            String tgfRate = item.getMaxRebate();
            // An empty rate or the literal string null falls back to 0, so the line reads 推广费：0%.
            if (TextUtils.isEmpty(tgfRate) || "null".equals(tgfRate)){
                tgfRate = "0";
            }
            promotionFeeTV.setText("推广费：" + tgfRate + "%");
        }
        ImageProviderGlid glide = new ImageProviderGlid();
        glide.displayImage((Activity) context, item.getImgUrl(), ImgUrl, R.color.comm_hint_color, R.color.comm_hint_color);

        return convertView;
    }

}
