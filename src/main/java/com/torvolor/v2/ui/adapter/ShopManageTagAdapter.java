/*
 * Shows tag strings as checkboxes and allows at most three to be checked. Selection is tracked
 * three ways: a per-position Boolean list, a running count and a list of chosen tag strings. The
 * checkbox listener updates all three together, and getSelectedTags returns that selection list
 * field itself.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torvolor.v2.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ShopManageTagAdapter extends SimpleBaseAdapter<String> {


    int selectedSize = 0;

    List<Boolean> checkedList;
    List<String> data;
    List<String> selectedTags;

    public ShopManageTagAdapter(Context context) {
        super(context);
    }

    /**
     * Only this constructor creates the tracking lists, with one false entry per tag. The
     * context-only constructor leaves them null.
     */
    public ShopManageTagAdapter(Context context, List<String> data) {
        super(context, data);
        this.data = data;
        checkedList = new ArrayList<>();
        selectedTags = new ArrayList<>();

        //初始化checkedList
        for (int i = 0; i < data.size(); i++) {
            checkedList.add(false);
        }
    }

    @Override
    public int getItemResource() {
        return R.layout.item_shop_manage_tag_cb;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        CheckBox cb = (CheckBox) holder.getView(R.id.shop_manage_tag_cb_item);
        String str = data.get(position);
        cb.setText(str);

        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not count as a user change.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(checkedList.get(position));
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // at most three tags may be selected
                    if (selectedSize > 2) {
                        ToastUtil.showSingleToast("只能设置三个标签");
                        buttonView.setChecked(false);
                    } else {
                        selectedSize++;
                        checkedList.set(position, isChecked);
                        selectedTags.add(data.get(position));
                    }
                } else if (checkedList.get(position)) {
                    selectedSize--;
                    checkedList.set(position, isChecked);
                    selectedTags.remove(data.get(position));
                }
            }
        });

        return convertView;
    }

    public List<String> getSelectedTags() {
        return selectedTags;
    }
}
