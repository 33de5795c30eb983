/*
 * Lists insurance products with a checkbox each and enforces selection rules as boxes change. A
 * selection may hold at most one annuity product and at most five main products, and all chosen
 * products must have overlapping age ranges. Selections are kept in curSelItems keyed by list
 * position, alongside counters and the current age bounds. All of these are updated only by the
 * shared checkbox listener.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.ProductPlan;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.ui.widgets.CircleImageView;
import com.torvolor.v2.utils.ToastUtil;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 产品列表 适配器
 */
public class MakeProductPlanAdapter extends SimpleBaseAdapter<ProductPlan.ProductInfoBean> {
    /**
     * These hold the overlap of the selected products' age ranges, and both are 0 when nothing is
     * selected.
     */
    private int minAge, maxAge;
    private int annuityCount; //年金险个数
    private int mainCount;    //主险个数

    /**
     * Selected items keyed by adapter position. getCurSelItems returns this same map object, so
     * changes made by a caller affect the listener's checks.
     */
    private SparseArray<ProductPlan.ProductInfoBean> curSelItems;

    public SparseArray<ProductPlan.ProductInfoBean> getCurSelItems() {
        return curSelItems;
    }

    public MakeProductPlanAdapter(Context context, List<ProductPlan.ProductInfoBean> lists) {
        super(context, lists);
        curSelItems = new SparseArray<>();
    }

    @Override
    public int getItemResource() {
        return R.layout.item_make_production_plan;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        CircleImageView iconproduct = (CircleImageView) holder.getView(R.id.iv_product_plan_list);
        TextView productname = (TextView) holder.getView(R.id.tv_product_plan_name);
        TextView title = (TextView) holder.getView(R.id.tv_production_plan);
        CheckBox cb = (CheckBox) holder.getView(R.id.bt_product_plan);
        TextView hot = (TextView) holder.getView(R.id.tv_product_plan_hot);
        ProductPlan.ProductInfoBean item = getItem(position);
        // The hot label shows only for exactly "Y". A null value or any other value hides it.
        String productHot = item.getProductHot();
        if (productHot != null) {
            if (productHot.equals("Y")) {
                hot.setVisibility(View.VISIBLE);
            } else {
                hot.setVisibility(View.GONE);
            }
        } else {
            hot.setVisibility(View.GONE);
        }

        productname.setText(item.getProductShortName());
        title.setText(item.getProductDesc());
        // The listener is detached before setChecked, so restoring a recycled row's state does not
        // run the selection rules or touch the counters. The tag carries the position that the
        // listener reads back.
        cb.setOnCheckedChangeListener(null);
        cb.setTag(position);
        cb.setChecked(item.isChick());
        cb.setOnCheckedChangeListener(occl);
        // The logo URL is a fixed base, then the product id, then ".png".
        String url = "https://app.planhub.example/adb/module/planBook/images/productLogo/";
        new ImageProviderGlid()
                .displayImage((Activity) context,url+item.getProductId()+".png",iconproduct,R.color.comm_hint_color,R.color.comm_hint_color);
        return convertView;
    }

    CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The position comes from the tag set during binding, so the map key matches the row's
            // data index.
            int position = (Integer) buttonView.getTag();
            ProductPlan.ProductInfoBean item = MakeProductPlanAdapter.this.getItem(position);

            boolean isAnnuityInsurance = isAnnuityInsurance(item);
            boolean isMainInsurance = isMainInsurance(item);

            if (isChecked) {
                // The item is marked checked before the rules run. When a rule rejects it,
                // setChecked(false) re-enters this listener in the unchecked branch, which clears
                // the mark.
                getData().get(position).setChick(true);

                //选择年金险
                if (isAnnuityInsurance && annuityCount >= 1) {
                    ToastUtil.showSingleToast("年金险最多只能选择1款");
                    buttonView.setChecked(false);
                    return;
                }

                //主险最多5款
                if (isMainInsurance && mainCount >= 5) {
                    ToastUtil.showSingleToast("主险最多只能选择5款");
                    buttonView.setChecked(false);
                    return;
                }

                //算下年龄是否匹配
                int curMinAge = Integer.valueOf(item.getMinAge());
                int curMaxAge = Integer.valueOf(item.getMaxAge());
                // The first selection sets the bounds outright, and later ones must overlap them,
                // shrinking the bounds to the overlap. With 18–60 selected, adding 30–70 gives
                // 30–60, while adding 65–80 is rejected because 65 > 60.
                if (curSelItems.size() < 1) {
                    minAge = curMinAge;
                    maxAge = curMaxAge;
                } else {
                    //不匹配
                    if (curMinAge > maxAge || curMaxAge < minAge) {
                        ToastUtil.showSingleToast("当前选择产品与已选产品不匹配");
                        buttonView.setChecked(false);
                        return;
                    } else {
                        if (curMinAge > minAge) minAge = curMinAge;
                        if (curMaxAge < maxAge) maxAge = curMaxAge;
                    }
                }

                // An item that is both annuity and main was checked against both limits but is
                // counted only as annuity.
                if (isAnnuityInsurance) {
                    annuityCount++;
                } else if (isMainInsurance) {
                    mainCount++;
                }
                curSelItems.put(position, item);
            } else {
                getData().get(position).setChick(false);
                // only items that were actually selected are counted
                if (curSelItems.indexOfKey(position) >= 0) {
                    if (isAnnuityInsurance) {
                        annuityCount--;
                    } else if (isMainInsurance) {
                        mainCount--;
                    }
                }
                curSelItems.remove(position);
                // The bounds are rebuilt from the remaining items, because removing one may widen
                // the overlap. Removing 30–70 from a selection of 18–60 and 30–70 restores 18–60.
                comuteMinMaxAge();
            }
        }
    };

    /**
     * Recomputes minAge and maxAge as the intersection of the selected items' ranges. With no
     * selection, both reset to 0.
     */
    private void comuteMinMaxAge() {
        int size = curSelItems.size();
        if (size > 0) {
            // Starting from the widest int range lets the first item set both bounds through the
            // comparisons below.
            minAge = Integer.MIN_VALUE;
            maxAge = Integer.MAX_VALUE;
            for (int i = 0; i < size; i++) {
                ProductPlan.ProductInfoBean item = curSelItems.valueAt(i);

                int curMinAge = Integer.valueOf(item.getMinAge());
                int curMaxAge = Integer.valueOf(item.getMaxAge());

                if (curMinAge > minAge) minAge = curMinAge;
                if (curMaxAge < maxAge) maxAge = curMaxAge;
            }
        } else {
            minAge = 0;
            maxAge = 0;
        }
    }

    private boolean isAnnuityInsurance(ProductPlan.ProductInfoBean item) {
        // Product types "2" and "4" count as annuity products.
        return "2".equals(item.getProductType()) || "4".equals(item.getProductType());
    }

    private boolean isMainInsurance(ProductPlan.ProductInfoBean item) {
        // Only the exact value "Y" marks a main product.
        return "Y".equals(item.getIsMain());
    }
}
