/*
 * Binds promoted articles to rows of the main promotion list. Each row shows the title, a time and
 * read-count hint, a category icon chosen from the first-level catalog title, and a rectangular
 * image. Each call to getItemView reads one item and rewrites every view in the row, so a recycled
 * row keeps nothing from its previous item.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.PromoteArticleInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.utils.DateTimeUtil;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class PromoteMainArticleAdapter extends SimpleBaseAdapter<PromoteArticleInfo> {

    public PromoteMainArticleAdapter(Context context, List<PromoteArticleInfo> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_promote_main_article;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {

        PromoteArticleInfo info = getItem(position);

        ImageView iv1 = holder.getView(R.id.promote_main_article_img);
        ImageView iv2 = holder.getView(R.id.promote_main_article_img_hint);
        TextView tv_title = holder.getView(R.id.promote_main_article_title);
        TextView tv_time = holder.getView(R.id.promote_main_article_time);

        tv_title.setText(info.getTitle());
        // Uses the same hint format as the book list: the promote-formatted time, three spaces,
        // then the read count wrapped in its label and suffix.
        tv_time.setText(DateTimeUtil.formatTimePromote(info.getTime())+"   阅读量："+info.getReadCount() + "次");

        // Only these three titles set an icon on iv2. Any other title clears iv2. A null title
        // throws NullPointerException, because a String switch calls hashCode.
        switch (info.getCatalog1Title()) {
            case "微新闻":
                iv2.setImageResource(R.mipmap.icon_promote_main_micro_news);
                break;
            case "政策法规":
                iv2.setImageResource(R.mipmap.icon_promote_main_laws);
                break;
            case "行业热点":
                iv2.setImageResource(R.mipmap.icon_promote_main_hot_point);
                break;
            default:
                iv2.setImageDrawable(null);
                break;
        }

        // This needs an Activity context for the cast. The image path is relative and gets a fixed
        // host prepended, and the rectangular placeholder is passed in both trailing slots.
        new ImageProviderGlid().displayImage((Activity) context, "https://app.example-host.example" + info.getImgUrl(),
                iv1, R.mipmap.promote_pic_temp_rectangle, R.mipmap.promote_pic_temp_rectangle);

        return convertView;
    }
}
