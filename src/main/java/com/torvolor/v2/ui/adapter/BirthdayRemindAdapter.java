/*
 * Binds birthday reminder rows. Each row shows the name's first character as an initial, the full
 * name and the birthday as month and day. It also shows a countdown label from sDate and a
 * blessing button whose selected state shows whether a greeting was sent.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.BirthdayRemind;
import com.torvolor.v2.utils.DateTimeUtil;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class BirthdayRemindAdapter extends SimpleBaseAdapter<BirthdayRemind.DataBean.BirthdayListBean> {

    public BirthdayRemindAdapter(Context context, List<BirthdayRemind.DataBean.BirthdayListBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_birthday_remind;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView namefirst = holder.getView(R.id.tv_borthdarcard_namefirst);
        TextView name = holder.getView(R.id.tv_birthdaycard_name);
        TextView time = holder.getView(R.id.tv_birthdaycard_time);
        TextView date = holder.getView(R.id.tv_birthdaycard_date);
        TextView Remind = holder.getView(R.id.ib_bithdayremind_remind);
        BirthdayRemind.DataBean.BirthdayListBean item = getItem(position);
        String name1 = item.getName();
        // name1 must be non-empty, because substring(0, 1) needs at least one character.
        String substring = name1.substring(0, 1);
        int sDate = item.getSDate();
        String mmdd = DateTimeUtil.formatTime(item.getBirthday(), "MM月dd日");
        date.setText(mmdd);
        String isSend = item.getIsSend();
        // Only the string "0" means not sent; any other value, including null, shows the button
        // selected with 已送出.
        if ("0".equals(isSend)) {
            Remind.setSelected(false);
            Remind.setText("送祝福");
        } else {
            Remind.setSelected(true);
            Remind.setText("已送出");
        }
        // sDate counts days until the birthday. 0, 1 and 2 get words, and larger values get a
        // number, so 5 becomes 5天后.
        if (sDate == 0) {
            time.setText("今天");
        } else if (sDate == 1) {
            time.setText("明天");
        } else if (sDate == 2) {
            time.setText("后天");
        } else {
            time.setText(sDate + "天后");
        }
        namefirst.setText(substring);
        name.setText(item.getName());
        return convertView;
    }


}
