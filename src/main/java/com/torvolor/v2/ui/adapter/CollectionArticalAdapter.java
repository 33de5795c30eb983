/*
 * Binds favorited-article rows: the title and time string from the item's favorite data, plus a
 * label icon and an article picture. Both images are loaded through ImageProviderGlid from paths
 * joined onto a fixed base address.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.ArticalCollection;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class CollectionArticalAdapter extends SimpleBaseAdapter<ArticalCollection.DataBean.DataListBean> {

    public CollectionArticalAdapter(Context context, List<ArticalCollection.DataBean.DataListBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_collection_articl;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageView logo = holder.getView(R.id.iv_collection_artical);
        TextView title = holder.getView(R.id.tv_collection_title);
        TextView date = holder.getView(R.id.tv_collection_date);
        ImageView catalog = holder.getView(R.id.iv_collection_artical_title);
       // The title and both image paths come from getFavorite(), so each item needs favorite data.
       // The date uses the item's preformatted time string.
       ArticalCollection.DataBean.DataListBean item=getItem(position);
        title.setText(item.getFavorite().getTitle());
        date.setText(item.getTimeString());
        String lableImgUrl = item.getFavorite().getLableImgUrl();
        // context is cast to Activity, so the adapter must be built with an Activity context; a
        // new ImageProviderGlid is created for each image.
        new ImageProviderGlid().displayImage((Activity) context, "https://app.example" +lableImgUrl, catalog, R.color.comm_hint_color, R.color.comm_hint_color);
        new ImageProviderGlid().displayImage((Activity) context, "https://app.example" + item.getFavorite().getImgUrl(), logo, R.color.comm_hint_color, R.color.comm_hint_color);
        return convertView;
    }

}
