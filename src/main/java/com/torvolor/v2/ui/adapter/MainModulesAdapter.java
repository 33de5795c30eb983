/*
 * Binds home-page menu entries, each shown as a title and an icon. The icon name is either
 * resolved to a local mipmap resource or loaded as an image URL, and both loading paths cast the
 * context to Activity.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.MainMenuItems;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.utils.ResourceUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 主页 Modules 适配器
 */
public class MainModulesAdapter extends SimpleBaseAdapter<MainMenuItems.MenuItem> {

    public MainModulesAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_main_modules;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageView itemIco = (ImageView) holder.getView(R.id.main_module_item_ico);
        TextView itemName = (TextView) holder.getView(R.id.main_module_item_name);

        MainMenuItems.MenuItem itemData = data.get(position);
        itemName.setText(itemData.getTitle());

        String iconName = itemData.getImgUrl();
        // resId stays 0 unless the name is non-null and does not start with "http". In that case
        // it is looked up in lower case, so "Home_Icon" is looked up as "home_icon".
        int resId = 0;

        // non-http icon names refer to local mipmap resources
        if (iconName != null && !iconName.startsWith("http"))
            resId = ResourceUtils.getMipmapId(context, iconName.toLowerCase());

        // A positive id is loaded as a resource with disk caching turned off. Every other case
        // falls through to loading the name as a URL, including a null name or a lookup that
        // yields 0. ic_launcher is the placeholder and error image in both paths.
        if (resId > 0) {
            new ImageProviderGlid((Activity) context,resId)
                    .setDiskCacheStrategy(DiskCacheStrategy.NONE)
                    .displayImage((Activity) context,resId,itemIco,R.mipmap.ic_launcher,R.mipmap.ic_launcher);
        } else {
            new ImageProviderGlid((Activity) context,iconName)
                    .displayImage((Activity) context,iconName,itemIco,R.mipmap.ic_launcher,R.mipmap.ic_launcher);
        }
        return convertView;
    }
}
