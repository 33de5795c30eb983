/*
 * Fills rows of past analysis records with the customer's name, a gender label and the record time
 * formatted by DateTimeUtil.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.HistoryAnalysis;
import com.torvolor.v2.utils.DateTimeUtil;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 历史分析数据适配器
 */

public class HistoryAnalysisAdapter extends SimpleBaseAdapter<HistoryAnalysis.DataBean>{
    public HistoryAnalysisAdapter(Context context, List<HistoryAnalysis.DataBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_historyhome_security;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        //获取item对象的各个控件
        TextView name = holder.getView(R.id.tv_historyhome_name);
        TextView sex = holder.getView(R.id.tv_historyhome_sex);
        TextView date = holder.getView(R.id.tv_historyhome_date);
        TextView view = holder.getView(R.id.tv_historyhome_fenxi);
        //获取字符串，拟定item条目显示的内容
        HistoryAnalysis.DataBean item = getItem(position);
        name.setText(item.getCustomer().getName());
        // Only the exact code "M" gives the first label; any other code, including lowercase "m",
        // falls through to the second label.
        if(item.getCustomer().getGenderCode().equals("M")){
            sex.setText("男");
        }else{
            sex.setText("女");
        }

        // The record time and this pattern go to DateTimeUtil.formatTime, so the row shows the
        // date and the clock time together.
        date.setText(DateTimeUtil.formatTime(item.getTime(),"yyyy/MM/dd ' ' HH:mm:ss"));
        return convertView;
    }
}
