/*
 * Loads the list of comparison categories from the server once the view is created and shows them
 * in a plain ListView. Tapping a row starts the product comparison page for that row's classId,
 * handing it over under ProductComparisonFragment's classId key. There is no paging, sorting or
 * error handling here. An empty or missing list simply leaves the ListView without an adapter.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvolor.v2.MainPageController;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.ProductComparisonHome;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.ProductComparisonHomeadapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ProductComparisonHomeFragment extends BaseFragment {
    private ListView mListView;
    private ProductComparisonHomeadapter mHomeadapter;

    @Override
    protected String initToolBarTitle() {
        return "产品对比";
    }

    @Override
    protected String[] initParamsKeys() {
        // This page takes no entry parameters.
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_product_comparison_home, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The click listener is attached before any data arrives. Rows exist only after getData
        // sets mHomeadapter, so a click always has an adapter to read from.
        findView();

        getData();
        return view;
    }

    private void findView() {
        mListView = (ListView) mRootView.findViewById(R.id.lv_product_comparison_home);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's classId becomes the only page parameter, stored under the same key
                // that ProductComparisonFragment reads in initParamsKeys.
                ProductComparisonHome.CompareCollectsBean item = mHomeadapter.getItem(position);
                String classId = item.getClassId();

                HashMap<String, String> pageParams = new HashMap<>();
                pageParams.put(ProductComparisonFragment.INTENT_PARAM_CLASSID, classId);

                // The target page is chosen by the name string passed to MainPageController,
                // together with the parameter map.
                MainPageController.startActivity(getActivity(), "ADBProductCompareViewController", pageParams);
            }
        });
    }

    private void getData() {
        ServerApiImpl.SINGLETON.getProductComparisonCount(getContext(), new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);

                Gson gson = new Gson();
                // The response is parsed as a generic BaseBean wrapper, and the TypeToken keeps
                // the ProductComparisonHome type argument for Gson.
                BaseBean<ProductComparisonHome> productComparisonHome = gson.fromJson(response.toString(), new TypeToken<BaseBean<ProductComparisonHome>>() {
                }.getType());
                ProductComparisonHome data = productComparisonHome.getData();
                List<ProductComparisonHome.CompareCollectsBean> compareCollects = data.getCompareCollects();
                // With no categories, nothing is set on the ListView, so it keeps showing no rows.
                if (compareCollects == null || compareCollects.size() == 0) {
                    return;
                }
                mHomeadapter = new ProductComparisonHomeadapter(getContext(), compareCollects);
                mListView.setAdapter(mHomeadapter);
            }
        });
    }
}
