/*
 * Shows saved plan-book history entries. Each row holds the insured person's name, gender and age,
 * the plan name, and the creation time formatted as yyyy-MM-dd. setEditMode flips the edit flag
 * that decides whether each row's delete control is visible, and calls notifyDataSetChanged so
 * that rows on screen are rebound with the new state.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.PlanBookHistory;
import com.torvolor.v2.utils.DateTimeUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class PlanBookHistoryAdapter extends SimpleBaseAdapter<PlanBookHistory.PlanBookHisItem> {

    boolean isEditMode;
    private SparseArray<PlanBookHistory.PlanBookHisItem> curSelItems;

    public PlanBookHistoryAdapter(Context context, List<PlanBookHistory.PlanBookHisItem> data) {
        super(context, data);
        curSelItems = new SparseArray<>();
    }

    @Override
    public int getItemResource() {
        return R.layout.item_planbook_history;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView customerInfoTV = holder.getView(R.id.customerInfoTV);
        TextView timeTV = holder.getView(R.id.timeTV);
        TextView insurNameTV = holder.getView(R.id.insurNameTV);

        TextView deleteTV = holder.getView(R.id.deleteTV);

        PlanBookHistory.PlanBookHisItem item = getItem(position);

        String name;
        PlanBookHistory.PlanBookHisItem.InsureInfo customerInfo = item.getInsureInfo();
        // A missing name is replaced by the placeholder 昵称 (nickname), so the row does not begin
        // with the word null.
        if (customerInfo.getName() == null)
            name = "昵称";
        else name = customerInfo.getName();
        customerInfoTV.setText(name + "，" + customerInfo.getGender() + "，" + customerInfo.getAge());

        insurNameTV.setText(item.getPlanName());

        String s = DateTimeUtil.formatTime(item.getCreateTime(), "yyyy-MM-dd");
        timeTV.setText(s);

        if (isEditMode) {
            deleteTV.setVisibility(View.VISIBLE);

            // The position is stored as the tag so that one shared listener can tell which row's
            // delete control was tapped. The else branch uses INVISIBLE rather than GONE, which
            // keeps the row layout the same in both modes.
            deleteTV.setTag(position);// 保存位置信息，方便选定
            deleteTV.setOnClickListener(onClickListener);
        } else {
            deleteTV.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    OnClickListenerWrapper onClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
        }
    };

    public void setEditMode(boolean b) {
        isEditMode = b;
        notifyDataSetChanged();
    }

}
