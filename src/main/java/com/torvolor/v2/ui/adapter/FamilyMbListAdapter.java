/*
 * Shows family members in a list using the contacts-import row layout. The first view gets the
 * first character of the member's relation, or a fixed fallback character when the relation is
 * null or empty, and the second view gets the name.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.FamilyMbList;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 家庭成员列表适配器
 */
public class FamilyMbListAdapter extends SimpleBaseAdapter<FamilyMbList.FamilyMenberList>{
    public FamilyMbListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_contacts_import;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        //获取item对象的各个控件
        TextView relationship = holder.getView(R.id.compat_acronym);
        TextView name = holder.getView(R.id.compat_name);
        //获取字符串，显示到控件上面
        FamilyMbList.FamilyMenberList info = data.get(position);
        // TextUtils.isEmpty rejects both null and "", so substring only runs on a string with at
        // least one character.
        if (!TextUtils.isEmpty(info.getRelation())){
            relationship.setText(info.getRelation().substring(0,1));
        }else{
            relationship.setText("其");
        }
        name.setText(info.getName());


        return convertView;
    }
}
