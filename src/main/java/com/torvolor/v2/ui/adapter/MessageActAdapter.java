/*
 * Binds activity-notice rows showing a title, content text, creation time and a banner image.
 * DateTimeUtil formats the time as yyyy-MM-dd. The item's banner path is appended to a fixed host
 * to form the image URL, which ImageProviderGlid loads into the row's icon.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.MessageInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.utils.DateTimeUtil;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 活动通知适配器
 */
public class MessageActAdapter extends SimpleBaseAdapter<MessageInfo.DataBean.DataListBean> {

    /**
     * Keeps its own reference to the constructor's context. The image load casts it to Activity,
     * so an Activity must be passed in.
     */
    private Context context;

    public MessageActAdapter(Context context, List<MessageInfo.DataBean.DataListBean> lists) {
        super(context, lists);
        this.context = context;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_message_activit;
    }

    @Override
    public View getItemView(final int position, View contentView, ViewHolder holder) {
        TextView title = (TextView) holder.getView(R.id.msgActivityTitle);
        TextView time = (TextView) holder.getView(R.id.messageCreateTime);
        ImageView image = (ImageView) holder.getView(R.id.messageIcon);
        TextView count = (TextView) holder.getView(R.id.msgActivityContent);
        TextView view = (TextView) holder.getView(R.id.msgActivitygoTo);
        MessageInfo.DataBean.DataListBean dataList = data.get(position);
        title.setText(dataList.getMsgTitle());
        time.setText(DateTimeUtil.formatTime(dataList.getCreateTime(),"yyyy-MM-dd"));
        count.setText(dataList.getMsgContent());
        // getMsgBanner is appended directly after the host with no separator, so a well-formed URL
        // needs the path to bring its own leading slash.
        String url = "https://app.planhub.example"+dataList.getMsgBanner();
        new ImageProviderGlid()
                .displayImage((Activity) context,url,image,R.color.comm_hint_color,R.color.comm_hint_color);
        return contentView;
    }
}
