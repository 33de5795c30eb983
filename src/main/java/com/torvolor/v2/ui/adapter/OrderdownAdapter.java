/*
 * Binds each order record to a row of the order list layout: insurer name, a status label chosen
 * from the order-state code, product title, policyholder name, entry date, rider count, first-year
 * premium and insurer logo. getItemView looks up the row's views through the holder, reads the
 * item at that position, fills the views and returns the same convertView it was given. A new
 * Glide-based image provider loads the logo on each bind, and the cast to Activity means the
 * adapter's context must be an Activity.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.OrderList;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class OrderdownAdapter extends SimpleBaseAdapter<OrderList.DataBean.OrderInfoBean> {


    public OrderdownAdapter(Context context, List<OrderList.DataBean.OrderInfoBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_order_list;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView name = holder.getView(R.id.tv_orderdown_name);
        TextView zhuangtai = holder.getView(R.id.tv_order_zhaungtai);
        ImageView picture = holder.getView(R.id.iv_orderdown_picture);
        TextView title = holder.getView(R.id.tv_orderdown_title);
        TextView Peoplename = holder.getView(R.id.tv_orderdown_peoplename);
        TextView time = holder.getView(R.id.tv_orderdown_time);
        TextView count = holder.getView(R.id.tv_orderdown_count);
        TextView totalprice = holder.getView(R.id.tv_orderdown_totalprice);

        OrderList.DataBean.OrderInfoBean myorderbean = getItem(position);
        name.setText(myorderbean.getInsuranceCom());
        // Several codes share a label: 5, 9, 10 and 11 all show 已支付 (paid), 25 and 27 show 已承保
        // (underwritten), 28 and 29 show 已回执 (receipt returned), and 8 and 30 show 已完成
        // (completed). A code that is not listed, such as "3", sets nothing, so the status view
        // keeps whatever text the reused row already held.
        switch (myorderbean.getOrderState()){
            case "0":zhuangtai.setText("已作废");
                break;
            case "1"://未付款
                zhuangtai.setText("待付款");
                break;
            case "5":zhuangtai.setText("已支付");
                break;
            case "6":zhuangtai.setText("待发货");
                break;
            case "7"://已发货
                zhuangtai.setText("已发货");
                break;
            case"8":zhuangtai.setText("已完成");
                break;
            case "9":zhuangtai.setText("已支付");
                break;
            case"10":zhuangtai.setText("已支付");
                break;
            case"11":
                zhuangtai.setText("已支付");
                break;
            case "12":zhuangtai.setText("退款中");
                break;
            case "13":zhuangtai.setText("退款完成");
                break;
            case "20"://投保录入
                zhuangtai.setText("投保录入");
                break;
            case "21"://投保已录入
                zhuangtai.setText("投保单已录入");
                break;
            case "22"://投保已通过
                zhuangtai.setText("投保单已通过");
                break;
            case "23"://投保未通过
                zhuangtai.setText( "投保单未通过");
                break;
            case "24":zhuangtai.setText("投保撤件");
                break;
            case "25":zhuangtai.setText("已承保");
                break;
            case "26":
                zhuangtai.setText("待回执");

                break;
            case "27":zhuangtai.setText("已承保");
                break;
            case "28":zhuangtai.setText("已回执");
                break;
            case "29":zhuangtai.setText("已回执");
                break;
            case "30":zhuangtai.setText("已完成");
                break;
        }
        title.setText(myorderbean.getProductName());
        Peoplename.setText( "投保人:"+myorderbean.getPhName());
        String signApproveDate = myorderbean.getProposalApproveDate();
        // The approval date is read as a compact year-month-day string of at least eight
        // characters. It is cut at characters 4, 6 and 8 and rejoined with hyphens, so YYYYMMDD is
        // shown as YYYY-MM-DD.
        if(signApproveDate!=null)
        {
            String substring = signApproveDate.substring(0, 4);
            String substring1 = signApproveDate.substring(4, 6);
            String substring2 = signApproveDate.substring(6, 8);
            time.setText("投保录入时间:"+substring+"-"+substring1+"-"+substring2);

        }
        else
        {
            // The text is cleared explicitly because rows are recycled, and otherwise a previous
            // order's date would stay visible.
            time.setText("");
        }
        count.setText( "共计附加险"+myorderbean.getRiderNumber()+"份");
        totalprice.setText("首年总保费："+myorderbean.getPremium()+"元");
        ImageProviderGlid img  =new ImageProviderGlid();
        // The stored logo value is a relative path appended to the fixed portal base address. The
        // hint colour resource is passed for both trailing image arguments.
        img.displayImage((Activity)context, "https://app.insure-portal.example/" + myorderbean.getCompanyLogo() , picture, R.color.comm_hint_color, R.color.comm_hint_color);
        return convertView;
    }
}
