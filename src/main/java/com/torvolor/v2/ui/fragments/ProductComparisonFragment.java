/*
 * Shows one category's products (the category id comes from the classId param) as a paged,
 * sortable list and opens a web comparison page for two chosen products. Each request goes through
 * getData, which passes the current pageNo, PAGE_SIZE, sortField and sortType to the server.
 * Results are handled by whichever response arrives for the latest request. Page 1 replaces the
 * adapter and later pages append to it. The two checkboxes choose the sort field (by click) and
 * the sort direction (by checked state). Either change restarts the list at page 1.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torvolor.v2.data.model.bean.httpresponse.ProductComparisonList;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.ProductComparisonAdapter;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.ToastUtil;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ProductComparisonFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public static final String INTENT_PARAM_CLASSID = "classId";//产品的分类Id
    /**
     * Used both as the page size sent to the server and as the threshold in hasMore, so the two
     * must stay the same value.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * The final URL is this prefix, then the category id, then one "/productId" segment for each
     * of the two selected products.
     */
    private static final String JUMP2H5_URL = "https://app.shop.example/index.html#/proCompareResultR/";

    private CheckBox mCheckBoxCompany, mCheckBoxName;
    private Button mButton;
    private XListView mListView;
    /**
     * 1-based page number. It is reset to 1 by every sort change, raised by load-more, and lowered
     * again if that load fails.
     */
    private int pageNo = 1;
    private ProductComparisonAdapter adapter;
    /**
     * Sent as strings: sortField "1" sorts by company and "2" by product name, and sortType "1" is
     * ascending and "-1" is descending.
     */
    private String sortField = "1";
    private String sortType = "1";
    /**
     * When true, getData only shows a toast and sends nothing. The response handlers set it back
     * to false.
     */
    boolean isLoading = false;
    /**
     * Counter incremented once per request. A response whose captured seq no longer equals it
     * belongs to an older request and is ignored.
     */
    private int requestSeq = 0;


    @Override
    protected String initToolBarTitle() {
        return "产品对比";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[]{INTENT_PARAM_CLASSID};
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_product_comparison, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findView must run first because initView and the response handler use the view fields it
        // fills. The first page is requested last, once the list exists.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findView();
        initView();
        getData();
        return view;
    }

    private void findView() {
        mListView = (XListView) mRootView.findViewById(R.id.lv_product_comparison);
        mCheckBoxCompany = (CheckBox) mRootView.findViewById(R.id.checkbox_product_comparison_company);
        mCheckBoxName = (CheckBox) mRootView.findViewById(R.id.checkbox_product_comparison_name);
        mButton = (Button) mRootView.findViewById(R.id.bt_product_comparison_begin);
    }

    private void initView() {
        // The company checkbox starts highlighted because sortField starts as "1" (company).
        int col = getResources().getColor(R.color.colEA5244);
        mCheckBoxCompany.setTextColor(col);
        mCheckBoxCompany.setOnClickListener(this);
        mCheckBoxName.setOnClickListener(this);
        mButton.setOnClickListener(this);
        mCheckBoxCompany.setOnCheckedChangeListener(this);
        mCheckBoxName.setOnCheckedChangeListener(this);

        // Pull-to-refresh is unused. Load-more stays hidden until a response calls
        // notifyXLVLoadFinish.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false, false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request. onRequestFailed steps it back,
                // so a retry asks for the same page.
                pageNo += 1;
                getData();
            }
        });
    }

    private void getData() {
        if (isLoading) {
            ToastUtil.showSingleToast("加载数据中，请勿频繁操作！");
            return;
        }

        // For example, if a load-more for page 2 is sent as seq 4 and the user then changes the
        // sort (seq 5), the page-2 response is discarded when it arrives.
        final int seq = ++requestSeq;
        ServerApiImpl.SINGLETON.getProductComparisonList(getContext(), null, getParamValue(INTENT_PARAM_CLASSID),
                "" + pageNo, PAGE_SIZE + "", sortField, sortType, new CommResponseHandler() {
                    @Override
                    public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onRequestSuccess(statusCode, headers, response);
                        isLoading = false;
                        // isLoading is cleared even for a stale response, but only the latest
                        // request may touch the list or pageNo.
                        if (seq != requestSeq) return;

                        String s = response.toString();
                        Gson gson = new Gson();
                        // The whole JSON response is parsed, and the list is taken from its data
                        // object.
                        ProductComparisonList productComparisonList = gson.fromJson(s, ProductComparisonList.class);
                        ProductComparisonList.DataBean data = productComparisonList.getData();
                        List<ProductComparisonList.DataBean.CompareListBean> compareList = data.getCompareList();

                        if (compareList != null) {
                            // Page 1 (first load or any sort change) builds a new adapter, which
                            // replaces the old rows. Later pages append to the existing adapter.
                            if (pageNo == 1) {
                                adapter = new ProductComparisonAdapter(getContext(),compareList);
                                mListView.setAdapter(adapter);
                            } else {
                                adapter.addAll(compareList);
                            }
                        }
                        // A null list leaves the rows unchanged and hides load-more. A full page
                        // of 15 keeps it available.
                        notifyXLVLoadFinish(hasMore(compareList));
                    }

                    @Override
                    public void onRequestFailed(String failReason, int failType) {
                        super.onRequestFailed(failReason, failType);
                        isLoading = false;
                        if (seq != requestSeq) return;
                        // On failure, load-more stays enabled so the user can retry. For example,
                        // a failed page 3 puts pageNo back to 2, and the next load-more asks for 3
                        // again.
                        notifyXLVLoadFinish(true);
                        if (pageNo > 1) pageNo -= 1;
                    }
                });


    }

    /**
     * More data is assumed when the server returns a full page of PAGE_SIZE items. For example, 15
     * or more items gives true, while fewer or a null list gives false.
     */
    private boolean hasMore(List<ProductComparisonList.DataBean.CompareListBean> compareList) {
        if (compareList == null) return false;
        if (compareList.size() >= PAGE_SIZE) {
            return true;
        }
        return false;
    }

    private void notifyXLVLoadFinish(boolean hasMore) {
        // Page 1 requests end the refresh indicator and later pages end the load-more footer. Then
        // load-more is shown or hidden to match hasMore.
        if (pageNo == 1) { //如果是第一页，刷新
            mListView.stopRefresh();
        } else {
            mListView.stopLoadMore();
        }
        mListView.setPullLoadEnable(hasMore, hasMore);

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any toggle restarts paging at page 1, because the sort order of loaded rows would no
        // longer match.
        pageNo = 1;

        int red = getResources().getColor(R.color.colEA5244);
        int black = getResources().getColor(R.color.col231815);
        // Both checkboxes write the same sortType, so toggling either one sets the direction for
        // whichever field sortField currently selects. The arrow text only reflects that
        // checkbox's own state.
        switch (buttonView.getId()) {
            case R.id.checkbox_product_comparison_company:
                if (isChecked) {
                    mCheckBoxCompany.setText("保险公司 ↓");
                    sortType = "-1";//倒序

                    getData();
                } else {
                    mCheckBoxCompany.setText("保险公司 ↑");
                    sortType = "1";//顺序
                    getData();
                }


                break;

            case R.id.checkbox_product_comparison_name:

                if (isChecked) {
                    mCheckBoxName.setText("产品名称 ↓");
                    sortType = "-1";//倒序
                    getData();
                } else {
                    mCheckBoxName.setText("产品名称 ↑");
                    sortType = "1";//顺序
                    getData();
                }

                break;

            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int red = getResources().getColor(R.color.colEA5244);
        int black = getResources().getColor(R.color.col231815);
        switch (v.getId()) {
            // A checkbox click reaches both listeners. The toggle calls onCheckedChanged before
            // onClick, so two requests go out and only the second, which carries the new
            // sortField, is applied.
            case R.id.checkbox_product_comparison_company:
                mCheckBoxCompany.setTextColor(red);
                mCheckBoxName.setTextColor(black);
                sortField = "1";//公司名
                pageNo = 1;
                getData();
                break;
            case R.id.checkbox_product_comparison_name:
                mCheckBoxCompany.setTextColor(black);
                mCheckBoxName.setTextColor(red);
                sortField = "2";//产品名称
                pageNo = 1;
                getData();


                break;
            case R.id.bt_product_comparison_begin:
                // The adapter reports the selected rows as position strings. Comparison starts
                // only with exactly two selected; otherwise a toast asks for two products.
                List<String> adapterPosition = adapter == null ? null : adapter.getAdapterPosition();
                if (adapterPosition != null && adapterPosition.size() > 0 && adapterPosition.size() == 2) {

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(JUMP2H5_URL);
                    stringBuilder.append(getParamValue(INTENT_PARAM_CLASSID));
                    for (int i = 0; i < adapterPosition.size(); i++) {
                        // Each position string is parsed back to an int to fetch that row's
                        // productId. For example, classId "7" with products "a" and "b" gives
                        // JUMP2H5_URL + "7/a/b".
                        int pos = Integer.valueOf(adapterPosition.get(i));
                        stringBuilder.append("/").append(adapter.getItem(pos).getProductId());
                    }
                    WebViewActivity.startPage(stringBuilder.toString(), "true", getActivity());
                } else {
                    ToastUtil.showSingleToast("请选择2款保险产品");
                }


                break;
            default:
                break;

        }
    }
}
