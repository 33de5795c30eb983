/*
 * Binds saved proposal plans to list rows, showing the insured person's name, gender and age, the
 * plan name, and the creation date. Each row reads the plan at its position straight from data
 * along with its nested insured info, then formats the creation time as a calendar date.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.InsuranceListInfo;
import com.torvolor.v2.data.model.bean.httpresponse.ProspectusInfo;

import java.text.SimpleDateFormat;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ProspectusListAdapter extends SimpleBaseAdapter<ProspectusInfo.PlanBookList>{


    public ProspectusListAdapter(Context context, List<ProspectusInfo.PlanBookList> lists) {
        super(context, lists);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_prospectuslist;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView insuredInfoName = holder.getView(R.id.insuredInfo_name);
        TextView insuredInfoAgent = holder.getView(R.id.insuredInfo_agent);
        TextView insuredInfoAge = holder.getView(R.id.insuredInfo_age);
        TextView prospectusNameTv = holder.getView(R.id.prospectuslist_name);
        TextView makeDateTv = holder.getView(R.id.prospectuslist_date);

        ProspectusInfo.PlanBookList info = data.get(position);
        // getInsureInfo() must return non-null, since every field read below dereferences it.
        InsuranceListInfo.PolicyList.InsuredInfo insuredInfo = info.getInsureInfo();

        // An empty field clears that view, so a recycled row shows no leftover text. The gender
        // goes into insuredInfoAgent.
        if (!TextUtils.isEmpty(insuredInfo.getName())) {
            insuredInfoName.setText(insuredInfo.getName());
        } else {
            insuredInfoName.setText("");
        }
        if (!TextUtils.isEmpty(insuredInfo.getGender())) {
            insuredInfoAgent.setText(insuredInfo.getGender());
        } else {
            insuredInfoAgent.setText("");
        }
        if (!TextUtils.isEmpty(insuredInfo.getAge())) {
            insuredInfoAge.setText(insuredInfo.getAge());
        } else {
            insuredInfoAge.setText("");
        }
        prospectusNameTv.setText(info.getPlanName());
        // A fresh formatter is made for each row and uses the default time zone and locale. The
        // creation time is read as epoch milliseconds, so 86400000 prints 1970-01-02 in UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The value is boxed because Format.format takes an Object, and a Number is treated as
        // milliseconds.
        Long time = new Long(info.getCreateTime());
        String d = format.format(time);
        makeDateTv.setText(d);

        return convertView;
    }
}
