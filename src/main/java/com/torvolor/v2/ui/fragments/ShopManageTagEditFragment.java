/*
 * Lets the user pick shop tags from a fixed list of eight and returns the choice to
 * ShopManageFragment. initData fills the list once the views are found and binds it to the grid
 * through ShopManageTagAdapter, which keeps the selection. Saving puts adapter.getSelectedTags()
 * under EDIT_SHOP_TAGS, sets RESULT_CODE_EDIT_TAG so the caller's onActivityResult recognises the
 * result, and closes the activity.
 */
package com.torvolor.v2.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvolor.v2.ui.adapter.ShopManageTagAdapter;
import com.torvolor.v2.ui.widgets.AutoMeasureHeightGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ShopManageTagEditFragment extends BaseFragment {
    private Button btn_save;
    /**
     * The choices shown in the grid; initData appends the eight fixed names to it.
     */
    List<String> tags = new ArrayList<>();
    AutoMeasureHeightGridView gridView;
    ShopManageTagAdapter adapter;

    public static final String EDIT_SHOP_TAGS = "shop_tags";

    @Override
    protected String[] initParamsKeys() {
        // No parameters are read, so the shop's current tags are not passed in.
        return new String[0];
    }

    @Override
    protected String initToolBarTitle() {
        return "店铺标签编辑";
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_shop_manage_tag_edit, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findById();
        setOnClick();
        // Must run after findById, because initData sets the adapter on gridView, and it is the
        // adapter that save reads from.
        initData();
        return view;
    }

    private void findById() {
        gridView = (AutoMeasureHeightGridView) mRootView.findViewById(R.id.shop_manage_tag_gridview);
        btn_save = (Button) mRootView.findViewById(R.id.shop_manage_tag_btn_save);
    }

    private void setOnClick() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // putExtra needs a Serializable for a list, hence the cast. The caller reads the
                // list back with getSerializableExtra.
                intent.putExtra(EDIT_SHOP_TAGS, (Serializable) adapter.getSelectedTags());
                getActivity().setResult(ShopManageFragment.RESULT_CODE_EDIT_TAG, intent);
                getActivity().finish();
            }
        });
    }

    private void initData() {
        String[] ss = new String[]{"定期寿险", "健康医疗", "意外保障", "重疾保障", "旅游险", "车险", "理财", "其他"};

        tags.add("定期寿险");
        tags.add("健康医疗");
        tags.add("意外保障");
        tags.add("重疾保障");
        tags.add("旅游险");
        tags.add("车险");
        tags.add("理财");
        tags.add("其他");


        adapter = new ShopManageTagAdapter(getActivity(), tags);
        gridView.setAdapter(adapter);
    }
}
