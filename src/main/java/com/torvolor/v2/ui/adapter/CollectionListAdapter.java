/*
 * Fills each row of a collected-products list from a PersonalCenterCollection entry:
 * SimpleBaseAdapter supplies the row layout id from getItemResource and a holder, and getItemView
 * looks up the row's views and writes the entry's favorite data into them. The price text always
 * shows the minimum premium, and the marker view beside it appears only when the minimum and
 * maximum differ. The rebate label depends on a global AppConfig switch, and the logo is loaded
 * through ImageProviderGlid, which needs the adapter's context to be an Activity.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.AppConfig;
import com.torvolor.v2.data.model.bean.httpresponse.PersonalCenterCollection;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
*   拟定产品收藏适配器
*/
public class CollectionListAdapter extends SimpleBaseAdapter<PersonalCenterCollection.DataBean.DataListBean>{

    public CollectionListAdapter(Context context, List<PersonalCenterCollection.DataBean.DataListBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_collection_production;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        //获取item对象的各个控件
        ImageView Logo = holder.getView(R.id.iv_product_collection);
        TextView name = holder.getView(R.id.tv_product_collection_name);
        TextView subtitle = holder.getView(R.id.tv_production_collection_subtitle);
        TextView Price = holder.getView(R.id.tv_production_collection_price);
        TextView Qi = holder.getView(R.id.tv_production_collection_qi);
        TextView tuiguang = holder.getView(R.id.tv_production_collection_tuigangfei);
        PersonalCenterCollection.DataBean.DataListBean item  = getItem(position);
        //产品价格区间
        int minPremium = item.getFavorite().getMinPremium();
        int maxPremium = item.getFavorite().getMaxPremium();
        //获取字符串，拟定产品副标题
        subtitle.setText(item.getFavorite().getProductDesc());
        //对比上下限，看看是否有区间值
        if(minPremium == maxPremium) {
            Qi.setVisibility(View.GONE);
            Price.setText(""+minPremium);
        }else{
            Qi.setVisibility(View.VISIBLE);
            Price.setText(""+minPremium);
        }
        //获取字符串，拟定产品名称
        name.setText(item.getFavorite().getProductName());
        //拟定产品最小推广费
        int minRebate = item.getFavorite().getMinRebate();

        // The flag is read on every bind, so changing it in AppConfig affects rows as they are
        // next drawn.
        if (AppConfig.isTuiguangfei()){
            tuiguang.setVisibility(View.VISIBLE);
            tuiguang.setText("推广费: "+minRebate+"%");
        }else{
            tuiguang.setVisibility(View.GONE);
        }
        //显示图片
        ImageProviderGlid imageProvider = new ImageProviderGlid();
        // The cast throws ClassCastException if the adapter was built with a non-Activity context;
        // the same color serves as both the placeholder and the error image.
        imageProvider.displayImage((Activity) context,item.getFavorite().getImgUrl(),Logo,R.color.comm_hint_color,R.color.comm_hint_color);
        return convertView;

    }


  }
