/*
 * Binds system-notice rows by filling in the title, content and creation time, and loads no image.
 * DateTimeUtil formats the time as yyyy-MM-dd. Rows come from the list given to the constructor.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.MessageInfo;
import com.torvolor.v2.utils.DateTimeUtil;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 系统通知适配器
 */
public class MessageSysAdapter extends SimpleBaseAdapter<MessageInfo.DataBean.DataListBean> {

    public MessageSysAdapter(Context context, List<MessageInfo.DataBean.DataListBean> lists) {
        super(context, lists);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_message_system;
    }

    @Override
    public View getItemView(int position, View contentView, ViewHolder holder) {
        ImageView view = (ImageView) holder.getView(R.id.isMessRead);
        TextView mesTitle = (TextView) holder.getView(R.id.msgTitle);
        TextView mesTime = (TextView) holder.getView(R.id.msgTime);
        TextView msgContent = (TextView) holder.getView(R.id.msgContent);
        MessageInfo.DataBean.DataListBean bean = data.get(position);
        mesTitle.setText(bean.getMsgTitle());
        // The same date pattern is used as in MessageActAdapter, so both notice lists show times
        // in one form.
        mesTime.setText(DateTimeUtil.formatTime(bean.getCreateTime(),"yyyy-MM-dd"));
        msgContent.setText(bean.getMsgContent());
        return contentView;
    }
}
