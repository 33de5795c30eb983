/*
 * Fills rows of the policy reminder list from reminder records. Each row shows the first character
 * of the customer name in its own view, the full name, a relative day label, the insure date as
 * yyyy/MM/dd, and the insured name. A remind button's selected state and text show whether the
 * reminder was already sent. When the item is null, the row's views are left as they are.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.PolicyRemind;
import com.torvolor.v2.utils.DateTimeUtil;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class PollicyRemindAdapter extends SimpleBaseAdapter<PolicyRemind.DataBean.PolicyListBean> {

    public PollicyRemindAdapter(Context context, List<PolicyRemind.DataBean.PolicyListBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_policy_list;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {

        TextView day = holder.getView(R.id.tv_policy_remind_day);//提醒时间
        TextView time = holder.getView(R.id.tv_policy_remind_time);
        TextView namefirst = holder.getView(R.id.tv_policy_namefirst);//名字开头
        TextView name = holder.getView(R.id.tv_policy_name);//名字
        TextView birthday = holder.getView(R.id.tv_policy_birthday);
        TextView Remind = holder.getView(R.id.ib_pollicy_remind);//提醒按钮

        PolicyRemind.DataBean.PolicyListBean item = getItem(position);

        if(item != null){
           String customerName = item.getCustomerName();
           String namefirst1 = customerName.substring(0, 1);
           namefirst.setText(namefirst1);

           name.setText(customerName);



            int sDate = item.getSDate();
            // sDate counts the days until the reminder. 0, 1 and 2 get the words today, tomorrow
            // and the day after tomorrow. Any other value n is shown as n followed by 天后 (days
            // later), so 5 gives 5天后.
            switch (sDate){
                case 0:day.setText("今天");
                    break;
                case 1:
                    day.setText("明天");
                    break;
                case 2:
                    day.setText("后天");
                    break;
                default:
                    day.setText(sDate+"天后");
            }

            String yyyyMMdd = DateTimeUtil.formatTime(item.getInsureTime(), "yyyy/MM/dd");
            time.setText(yyyyMMdd);
            birthday.setText(item.getInsureName());

            //判断是提醒还是已提醒
            if(item.getIsSend().equals("1")){
                // Only an isSend value equal to the string "1" marks the reminder as sent. Any
                // other value takes the else branch and restores the unselected 提醒 state, which
                // keeps recycled rows from showing a stale 已提醒.
                Remind.setSelected(true);
                Remind.setText("已提醒");
            }else{
                Remind.setSelected(false);
                Remind.setText("提醒");
            }

        }
        return convertView;
    }

}
