/*
 * Fills rows of a policy list with the policy type, product name, purchase date, policy holder and
 * coverage period. The type name is first translated through AppConfig.policyNameMap. Both dates
 * arrive as numeric strings, which are parsed with Long.valueOf and formatted by DateTimeUtil.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvolor.v2.AppConfig;
import com.torvolor.v2.data.model.bean.httpresponse.InsuranceListInfo;
import com.torvolor.v2.utils.DateTimeUtil;

import java.util.List;
import java.util.Map;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 保险列表适配器
 */

public class InsuranceListAdapter extends SimpleBaseAdapter<InsuranceListInfo.PolicyList>{

    public InsuranceListAdapter(Context context, List<InsuranceListInfo.PolicyList> list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_insuranelist;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        //获取相应的控件
        TextView bxCateName = holder.getView(R.id.insurance_bxCateName);
        TextView policyName = holder.getView(R.id.insurance_policyName);
        TextView buyData = holder.getView(R.id.insurance_buyData);
        TextView policyInfoName = holder.getView(R.id.policy_infoName);
        TextView insureddeadline = holder.getView(R.id.insured_safeguardDuration);



        final InsuranceListInfo.PolicyList info = data.get(position);
        //修改保险种类的显示，同时对接口回来的数据进行替换（修改之前的英文显示为中文）
        for (Map.Entry<String ,String> entry:AppConfig.policyNameMap().entrySet()){
            if(entry.getKey().equals(info.getEnsureTypeName())){
                info.setEnsureTypeName(entry.getValue());
            }
        }
        bxCateName.setText(info.getEnsureTypeName());
        //获取字符串，拟定控件所要设置的显示文字
        policyName.setText(info.getInsureName());
        // payTime must be a numeric string for Long.valueOf. An empty or null value clears the
        // purchase date.
        if(!TextUtils.isEmpty(info.getPayTime())){
            buyData.setText(DateTimeUtil.formatTime(Long.valueOf(info.getPayTime()), "yyyy-MM-dd"));
        }else{
            buyData.setText("");
        }
        policyInfoName.setText("投保人："+info.getPolicyHolderName());
        // The period needs both dates: if a pay time is present but the end time is empty, the
        // purchase date still shows and the period line is blank.
        if(!TextUtils.isEmpty(info.getPayTime())&&!TextUtils.isEmpty(info.getEndTime()))
        insureddeadline.setText("保险期间："+DateTimeUtil.formatTime(Long.valueOf(info.getPayTime()), "yyyy-MM-dd")
                + "至" +DateTimeUtil.formatTime(Long.valueOf(info.getEndTime()), "yyyy-MM-dd"));
        else insureddeadline.setText("");
        return convertView;
    }
}
