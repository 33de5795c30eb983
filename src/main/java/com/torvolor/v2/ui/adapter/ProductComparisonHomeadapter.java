/*
 * Binds each comparison collection to a home-screen row showing its class name and count, with its
 * image loaded through a new Glide-based provider on every bind. The cast in that call means the
 * adapter's context has to be an Activity, and the hint colour resource is passed for both
 * trailing image arguments.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.ProductComparisonHome;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ProductComparisonHomeadapter extends SimpleBaseAdapter<ProductComparisonHome.CompareCollectsBean> {


    public ProductComparisonHomeadapter(Context context, List<ProductComparisonHome.CompareCollectsBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_product_comparison_home;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView name = holder.getView(R.id.tv_product_comparison_home);
        TextView count = holder.getView(R.id.tv_product_comparison_home_count);
        ImageView logo = holder.getView(R.id.iv_product_comparison_home);
        ProductComparisonHome.CompareCollectsBean item = getItem(position);
        name.setText(item.getClassName());
        count.setText(item.getCount());
        ImageProviderGlid imageProviderGlid = new ImageProviderGlid();
        imageProviderGlid.displayImage((Activity) context, item.getImgUrl(),logo, R.color.comm_hint_color, R.color.comm_hint_color);
        return convertView;
    }
}
