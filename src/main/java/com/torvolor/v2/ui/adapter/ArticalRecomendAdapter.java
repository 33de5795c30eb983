/*
 * Binds recommended-article rows: the title, a formatted publish time, and two images loaded
 * through ImageProviderGlid. One image is the article picture and the other is the label icon, and
 * both paths are joined onto a fixed base address.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.ArticalRecommend;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.utils.DateTimeUtil;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ArticalRecomendAdapter extends SimpleBaseAdapter<ArticalRecommend.DataBean.DataListBean> {

    public ArticalRecomendAdapter(Context context, List<ArticalRecommend.DataBean.DataListBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_artical_recommend;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageView catalog = holder.getView(R.id.iv_collection_artical_title1);
        ImageView logo = holder.getView(R.id.iv_collection_recommeng_artical);
        TextView title = holder.getView(R.id.tv_collection_recommeng_title);
        TextView date = holder.getView(R.id.tv_collection_recommeng_date);
        ArticalRecommend.DataBean.DataListBean item = getItem(position);
        String imgUrl = item.getImgUrl();
        title.setText(item.getTitle());
        long time = item.getTime();
        // The item's time is passed as a long with a pattern that writes the year, month and day
        // with Chinese unit characters, followed by hours, minutes and seconds.
        String s = DateTimeUtil.formatTime(time, "yyyy年MM月dd日 ' ' HH:mm:ss");
        date.setText("发布时间:" + s);
        // context is cast to Activity, so this adapter must be built with an Activity. imgUrl is
        // appended as is, so it must be a path relative to the base address.
        new ImageProviderGlid().displayImage((Activity) context, "https://app.example" + imgUrl, logo, R.color.comm_hint_color, R.color.comm_hint_color);
        String lableImgUrl = item.getLableImgUrl();
        new ImageProviderGlid().displayImage((Activity) context, "https://app.example" + lableImgUrl, catalog, R.color.comm_hint_color, R.color.comm_hint_color);
        // Returns convertView because the child views were already reached through the holder.
        return convertView;
    }


}
