/*
 * Fills rows of past plans with a summary of the insured person's name, gender and age, the
 * creation date formatted by DateTimeUtil, and the plan name.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.HistoryPlanBook;
import com.torvolor.v2.utils.DateTimeUtil;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 历史策划适配器
 */

public class HistoryPlanAdapter extends SimpleBaseAdapter<HistoryPlanBook.DataBean.CustomerInfoBean>{
    public HistoryPlanAdapter(Context context, List<HistoryPlanBook.DataBean.CustomerInfoBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_history_plan;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        //获取item对象的各个控件
        TextView name = holder.getView(R.id.tv_item_history_plan_name);
        TextView date = holder.getView(R.id.tv_item_history_plan_date);
        TextView title = holder.getView(R.id.tv_item_history_plan_title);

        //获取字符串，拟定item条目显示的内容
        HistoryPlanBook.DataBean.CustomerInfoBean item = getItem(position);
        // The three values are joined by commas with no spaces, so name A, gender F and age 30
        // read "A,F,30". String concatenation writes any null value as the text null.
        name.setText(item.getInsureInfo().getName()+","+item.getInsureInfo().getGender()+","+item.getInsureInfo().getAge());
        // Only the day is shown, as year-month-day separated by dashes.
        date.setText(DateTimeUtil.formatTime(item.getCreateTime(),"yyyy-MM-dd"));
        title.setText(item.getPlanName());
        return convertView;
    }
}
