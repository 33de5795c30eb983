/*
 * Binds promoted-book items to rows of a detail list: each row shows the title, a hint line made
 * of the formatted time and the read count, and a square cover image loaded through the
 * Glide-based provider. The shared base adapter supplies the holder whose views getItemView fills.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.PromoteBookInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.utils.DateTimeUtil;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class PromoteBookListAdapter extends SimpleBaseAdapter<PromoteBookInfo> {
    public PromoteBookListAdapter(Context context, List<PromoteBookInfo> data) {
        super(context, data);
    }

    public PromoteBookListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_promote_book_detail;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageView iv = holder.getView(R.id.promote_book_item_iv);
        TextView tv_title = holder.getView(R.id.promote_book_item_title);
        TextView tv_hint = holder.getView(R.id.promote_book_item_hint);


        PromoteBookInfo info = getItem(position);

        tv_title.setText(info.getTitle());
        // The hint is the promote-formatted time, three spaces, then the read count placed between
        // its label and its suffix.
        tv_hint.setText(DateTimeUtil.formatTimePromote(info.getTime())+"   阅读量："+info.getReadCount() + "次");

        // The context is cast to Activity, so the adapter must be built with an Activity context
        // or this cast throws. The relative image path is appended to a fixed host.
        new ImageProviderGlid().displayImage((Activity) context, "https://app.example-host.example" + info.getImgUrl(),
                iv, R.mipmap.promote_pic_temp_square, R.mipmap.promote_pic_temp_square);

        return convertView;
    }
}
