/*
 * Binds order rows showing the insurer, product title, policyholder, entry date and premium. Each
 * row also shows a status label mapped from a numeric code, plus a product picture. Each row's
 * button opens a WebViewActivity page built from the item's product id. The image loader needs the
 * context to be an Activity, and the entry date is sliced by character position.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.OrderUpList;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.ui.pages.WebViewActivity;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 订单列表适配器
 */
public class OrderUpAdapter extends SimpleBaseAdapter<OrderUpList.DataBean.OrderInfoBean> {

    public OrderUpAdapter(Context context, List<OrderUpList.DataBean.OrderInfoBean> lists) {
        super(context, lists);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_order_up;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {

        TextView name = (TextView) holder.getView(R.id.tv_orderup_name);
        TextView zhuangtai = (TextView) holder.getView(R.id.tv_orderup_zhaungtai);
        ImageView picture = (ImageView) holder.getView(R.id.iv_orderup_picture);
        TextView title = (TextView) holder.getView(R.id.tv_orderup_title);
        TextView Peoplename = (TextView) holder.getView(R.id.tv_orderup_peoplename);
        TextView time = (TextView) holder.getView(R.id.tv_orderup_time);
        TextView baofei = (TextView) holder.getView(R.id.tv_orderup_baofei);
        Button pingjia = (Button) holder.getView(R.id.bt_orderup_pingjia);
        OrderUpList.DataBean.OrderInfoBean item = getItem(position);
        name.setText(item.getInsuranceCom());
        /*
         * 订单状态
         *         0  已作废                              1  待付款                             5  已支付
         *         6  待发货                              7  已发货                             8  已完成
         *         9  已支付                              10 已支付                             11 已支付
         *         12 退款中                              13 退款完成                           20 投保录入
         *         21 投保单已录入                        22 投保单已通过                        23 投保单未通过
         *         24 投保撤件                            25 已承保                              26 待回执
         *         27 已承保                              28 已回执                              29 已回执
         *         30 已完成
         */
        String orderState = item.getOrderState();
        // Several codes share one label: 5, 9, 10 and 11 show 已支付, 25 and 27 show 已承保, 28 and 29
        // show 已回执, and 8 and 30 show 已完成. Codes with no case, such as 2, leave the label
        // untouched.
        switch ( orderState) {
            case "0":
                zhuangtai.setText("已作废");
                break;
            case "1":
                zhuangtai.setText("待付款");
                break;
            case "5":
                zhuangtai.setText("已支付");
                break;
            case "6":
                zhuangtai.setText("待发货");
                break;
            case "7":
                zhuangtai.setText("已发货");
                break;
            case "8":
                zhuangtai.setText("已完成");
                break;
            case "9":
                zhuangtai.setText("已支付");
                break;
            case "10":
                zhuangtai.setText("已支付");
                break;
            case "11":
                zhuangtai.setText("已支付");
                break;
            case "12":
                zhuangtai.setText("退款中");
                break;
            case "13":
                zhuangtai.setText("退款完成");
                break;
            case "20":
                zhuangtai.setText("投保录入");
                break;
            case "21":
                zhuangtai.setText("投保单已录入");
                break;
            case "22":
                zhuangtai.setText("投保单已通过");
                break;
            case "23":
                zhuangtai.setText("投保单未通过");
                break;
            case "24":
                zhuangtai.setText("投保撤件");
                break;
            case "25":
                zhuangtai.setText("已承保");
                break;
            case "26":
                zhuangtai.setText("待回执");
                break;
            case "27":
                zhuangtai.setText("已承保");
                break;
            case "28":
                zhuangtai.setText("已回执");
                break;
            case "29":
                zhuangtai.setText("已回执");
                break;
            case "30":
                zhuangtai.setText("已完成");
                break;
        }
        Peoplename.setText("投保人:"+item.getPhName());
        title.setText(item.getProductName());
        String applyDate = item.getApplyDate();
        // The entry date is split into 4, 2 and 2 characters and joined with hyphens, so it must
        // be at least eight characters long. "YYYYMMDD" becomes "YYYY-MM-DD".
        String substring = applyDate.substring(0, 4);
        String substring1 = applyDate.substring(4, 6);
        String substring2 = applyDate.substring(6, 8);
        time.setText("保单录入时间:"+substring+"-"+substring1+"-"+substring2);
        baofei.setText("保费: "+item.getPremium()+" 元");
        // The picture path is appended after the host and a slash.
        String url = "https://app.planhub.example/" + item.getPicture();
        new ImageProviderGlid()
                .displayImage((Activity) context,url,picture,R.color.comm_hint_color,R.color.comm_hint_color);
        String orderId = item.getProductId();
        // The page URL is built from the product id, despite the variable name, plus a haveHead=-1
        // query. It is final so the anonymous click listener can capture it.
        final String Url = "https://app.planhub.example/adb/index.html#/publishByProR/" + orderId +"?haveHead=-1";
        // A new listener is set on every bind, so a recycled row's button opens the page for the
        // item it now shows.
        pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The clicked view's own context starts the page, and the second argument is passed
               // as the string "true".
               WebViewActivity.startPage(Url,"true",v.getContext());
            }
        });
        return convertView;
    }
}
