/*
 * Lists districts by branch name and marks the clicked row with a solid background. onItemClicked
 * records the position and refreshes the list.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvolor.v2.data.db.district.District;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class CityListAdapter extends SimpleBaseAdapter<District> {


    public CityListAdapter(Context context, List<District> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.list_item_cityist;
    }

    /**
     * Package-private and defaults to 0, so the first row is highlighted before any click.
     */
    int curClickPos;

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView cityTV = holder.getView(R.id.citylist_tv);
        District bean = getItem(position);
        cityTV.setText(bean.getBranchName());
        // Both branches set the background, so a recycled row loses an old highlight.
        if (curClickPos == position) {
            convertView.setBackgroundResource(R.color.colEE5245);
        } else {
            convertView.setBackgroundResource(R.drawable.comm_ripple_bg);
        }
        return convertView;
    }

    /**
     * 记录点击的位置并刷新列表，使选中项变色
     */
    public void onItemClicked(int position) {
        curClickPos = position;
        notifyDataSetChanged();
    }
}
