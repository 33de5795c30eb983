/*
 * Lists products that can be compared. Each row has an image, a name, and a check box whose state
 * comes from the item's chick flag. A shared click listener records checked positions as strings
 * in mlist and refuses a new check once two distinct positions are held. Every accepted change is
 * mirrored into the item's flag, and getAdapterPosition hands mlist to callers.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.ProductComparisonList;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ProductComparisonAdapter extends SimpleBaseAdapter<ProductComparisonList.DataBean.CompareListBean> {

    public ProductComparisonAdapter(Context context, List<ProductComparisonList.DataBean.CompareListBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_product_comparison_listview;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageView iconproduct = holder.getView(R.id.iv_product_comparison_list);
        TextView productname = holder.getView(R.id.tv_product_comparison_name);
        CheckBox cb = holder.getView(R.id.bt_product_comparison);

        ProductComparisonList.DataBean.CompareListBean item = getItem(position);
        productname.setText(item.getProductName());
        ImageProviderGlid imageProviderGlid = new ImageProviderGlid();
        imageProviderGlid.displayImage((Activity) context, item.getImgUrl(),iconproduct, com.jingchen.pulltorefresh.R.color.white, com.jingchen.pulltorefresh.R.color.white);

        cb.setOnClickListener(mChick);
        // mChick reads the tag back to find the row. Calling setChecked after the listener is
        // attached does not invoke it, because an OnClickListener reacts only to clicks.
        cb.setTag(position);

        cb.setChecked(item.isChick());

        return convertView;
    }

    /**
     * Removes repeated strings by passing the list through a HashSet and refilling the same list
     * in place. For example, "1", "1", "3" becomes the two entries "1" and "3", in whatever order
     * the set yields.
     */
    public ArrayList<String> removeDuplicate(ArrayList<String> list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }


    private ArrayList<String> mlist = new ArrayList<String>();

    View.OnClickListener mChick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int point = (int) v.getTag();
            // By the time onClick runs, the box has already toggled, so isChecked holds the new
            // state the user asked for.
            boolean isChecked = ((CompoundButton) v).isChecked();
            if (isChecked) {
                if (removeDuplicate(mlist).size() >= 2) {
                    ToastUtil.showSingleToast("最多选择两个");
                    ((CompoundButton) v).setChecked(false);
                } else {
                    getData().get(point).setChick(true);
                    removeDuplicate(mlist).add(point + "");

                }
            } else {
                removeDuplicate(mlist).remove(point + "");
                getData().get(point).setChick(false);
            }
        }
    };

    public List<String> getAdapterPosition() {
        return mlist;
    }
}
