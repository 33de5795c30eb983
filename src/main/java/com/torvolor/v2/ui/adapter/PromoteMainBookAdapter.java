/*
 * Binds promoted books to cells of the main promotion view and adds one trailing cell beyond the
 * data, drawn as a load-more icon with empty texts. getCount and getItemView must agree: the extra
 * position equals the data size, and every lower position maps to a real book.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.PromoteBookInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class PromoteMainBookAdapter extends SimpleBaseAdapter<PromoteBookInfo> {

    public PromoteMainBookAdapter(Context context) {
        super(context);
    }

    public PromoteMainBookAdapter(Context context, List<PromoteBookInfo> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_promote_main_book;
    }

    // one extra cell at the end for "load more"
    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        List<PromoteBookInfo> data = getData();
        int maxIndex = data.size();

        TextView tv_title = holder.getView(R.id.tv_promote_book_title);
        TextView tv_hint = holder.getView(R.id.tv_promote_book_hint);

        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_promote_book);
        // The position equal to data.size() is the extra cell. With 4 books, positions 0 to 3 are
        // books and 4 is load-more. The texts are cleared so a recycled cell shows no old title.
        if(position == maxIndex){
            iv.setImageResource(R.mipmap.icon_promote_main_book_load_more);

            tv_title.setText("");
            tv_hint.setText("");

        }else{

            PromoteBookInfo book = getItem(position);

            String title = book.getTitle();
            // A title longer than six characters keeps its first six plus an ellipsis. An
            // eight-character title becomes six characters and the ellipsis, then the book
            // brackets are added around it.
            if (title.length() > 6) {
                title = title.substring(0, 6) + "...";
            }
            tv_title.setText("《" + title + "》");
            tv_hint.setText("阅读:" + book.getReadCount() + "次，分享:" + book.getShareCount() + "次");

            new ImageProviderGlid().displayImage((Activity) context, "https://app.example-host.example" + book.getImgUrl(),
                    iv, R.mipmap.promote_pic_temp_square, R.mipmap.promote_pic_temp_square);
        }

        return convertView;
    }
}
