/*
 * Drives the product category list on the money-making home page. Each row shows the category
 * image, title, and a subtitle that depends on the item's valid flag; a cover view is shown over
 * invalid categories. Every row's button carries its position as a tag, and one shared listener
 * uses that tag to decide where to go. An invalid category only shows a toast. A category whose
 * track params name a page that MainPageController knows opens that native page with the parsed
 * arguments. Otherwise the target URL opens in WebViewActivity.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvolor.v2.MainPageController;
import com.torvolor.v2.data.model.bean.httpresponse.ProductCateList;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.ui.pages.BaseActivity;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.ImageViewDark;
import com.torvolor.v2.utils.JsonUtils;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 赚钱首页产品分类列表适配器
 */
public class ProductCateListAdapter extends SimpleBaseAdapter<ProductCateList.ProductCate> {

    public ProductCateListAdapter(Context context) {
        super(context);
    }

    public ProductCateListAdapter(Context context, List<ProductCateList.ProductCate> cateList) {
        super(context, cateList);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_makemoneyhome_productcate;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageViewDark itemIco = holder.getView(R.id.produceCateIMG);
        TextView itemName = holder.getView(R.id.produceCateName);
        TextView produceSubTitleTV = holder.getView(R.id.produceSubTitleTV);
        View invalidCover = holder.getView(R.id.invalidCover);
        Button clickCoverBtn = holder.getView(R.id.clickCoverBtn);

        ProductCateList.ProductCate itemData = data.get(position);
        itemName.setText(itemData.getTitle());
        // A valid category reads 进入专题 (enter topic) and hides the cover. An invalid one reads 敬请期待
        // (coming soon) and shows the cover.
        produceSubTitleTV.setText(itemData.getValid() ? "进入专题" : "敬请期待");
        invalidCover.setVisibility(itemData.getValid() ? View.GONE : View.VISIBLE);
        ImageProviderGlid img = new ImageProviderGlid();
        img.displayImage((Activity) context, itemData.getImgUrl(), itemIco, R.color.comm_hint_color, R.color.comm_hint_color);

        clickCoverBtn.setTag(position);// 保存位置信息，方便选定
        clickCoverBtn.setOnClickListener(onClickListener);
        return convertView;
    }

    /**
     * The address is wrapped as the single url entry of the parameter map that
     * BaseActivity.startPage receives along with WebViewActivity.
     */
    private void showWebActivity(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        BaseActivity.startPage(params, context, WebViewActivity.class);
    }

    /**
     * This listener is shared by every row's button, so the row is identified only by the Integer
     * tag that getItemView sets.
     */
    OnClickListenerWrapper onClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            int pos = (int) v.getTag();
            ProductCateList.ProductCate itemData = getItem(pos);
            if (!itemData.getValid()) {
                ToastUtil.showSingleToast("此功能暂不开放");
                return;
            }

            String url = itemData.getTargetUrl();
            ProductCateList.ProductCate.TurnParams tp = itemData.getTrackParam();

            // Native routing is tried first. It needs track params with a non-empty page code that
            // MainPageController resolves to an activity class. If the code resolves to null,
            // control falls through to the URL handling below.
            if (tp != null && !TextUtils.isEmpty(tp.getPage())) {
                Class clazz = MainPageController.getActivityByPageCode(tp.getPage());
                if (clazz != null) {
                    HashMap<String, String> params = parseTurnParams(tp);
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    // title and prodCateid are put after parsing, so they override any keys of the
                    // same name taken from the JSON arguments.
                    params.put("title", itemData.getTitle());
                    params.put("prodCateid", itemData.getCateId());
                    MainPageController.startActivity(context, tp.getPage(), params);
                    return;
                }
            }

            // 没有原生页面时按网页地址跳转
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showSingleToast("跳转页面错误，没有对应的页面！");
            } else if (url.startsWith("http")) {
                showWebActivity(url);
            } else {
                // A URL that does not start with http is treated as a path under the portal base
                // address, so /topic becomes the base address followed by /topic.
                showWebActivity("https://app.insure-portal.example" + url);
            }
        }
    };


    /**
     * Turns the JSON object in the track params' args string into a flat string map. For example,
     * {"id":3} gives id mapped to "3", because getString coerces values to strings. It returns
     * null for null params, empty args, an object with no keys, an object that JsonUtils.isNull
     * flags, or a JSONException; the caller replaces null with an empty map.
     */
    private HashMap<String, String> parseTurnParams(ProductCateList.ProductCate.TurnParams tp) {

        if (tp != null) {
            String paramsjson = tp.getArgs();
            if (!TextUtils.isEmpty(paramsjson)) {
                try {
                    JSONObject pjsobj = new JSONObject(paramsjson);
                    if (!JsonUtils.isNull(pjsobj)) {
                        Iterator<String> it = pjsobj.keys();
                        boolean hasNext = it.hasNext();
                        if (hasNext) {
                            HashMap<String, String> map = new HashMap<>();
                            while (it.hasNext()) {
                                String key = it.next();
                                String val = pjsobj.getString(key);
                                map.put(key, val);
                            }
                            return map;
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }
        return null;
    }
}
