/*
 * Shows a paged product list loaded from the server, with a filter panel (a company grid and a
 * sub-category grid) and a sort panel; choices in either panel trigger a fresh first-page query.
 * onCreateView wires the views and listeners, then requests page one and the filter menu. The
 * filter menu's company list leads to a second request for the sub-categories of the first
 * company. Grid taps only move the selection index fields, and the filter OK button turns those
 * indexes into the codes sent with the next query. getProductList shares isLoading, isLoadMore and
 * mPageNo with its response handlers, so only one list request runs at a time and the pull
 * indicator is closed in the mode of the request that started.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.ProductListParams;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.ProductFilterList;
import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.CategoryAdapter;
import com.torvolor.v2.ui.adapter.CompanyAdapter;
import com.torvolor.v2.ui.adapter.ProductListAdapter;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableListView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Relies on BaseFragment for mRootView, getParamValue and setToolbarTitle, and supplies the
 * layout, default title and argument keys through its overrides.
 */
public class ProductListFragment extends BaseFragment {
    /**
     * Argument keys read with getParamValue; both are returned from initParamsKeys.
     */
    public static final String INTENT_PARAM_CID = "prodCateid";
    public static final String INTENT_PARAM_TITLE = "title";
    /**
     * Set from the filter-menu response and indexed by comListSelection when the filter OK button
     * is pressed; cleared and nulled in onDestroy.
     */
    List<ProductFilterList.Company> companyList;
    /**
     * Replaced on every getCategoryListByCom response and indexed by cateListSelection on OK.
     */
    List<ProductFilterList.SubCategory> subCategoryList;
    /**
     * Indexes into subCategoryList and companyList; set by grid taps and returned to 0 whenever a
     * new list arrives or the filter is reset.
     */
    private int cateListSelection;
    private int comListSelection;
    /**
     * Top-level category from the fragment arguments, sent as productCategory on every list
     * request when not empty.
     */
    private String curSelProdCateNumber;
    private RadioButton defSortRB;
    private View mFilterMenu;
    private RadioButton mFilterTabRB;
    private PullableListView mPullableListView;
    private PullToRefreshLayout mPulltoRefreshLay;
    private View mSortMenu;
    private RadioButton mSortTabRB;
    private GridView mGridViewCateList;
    private GridView mGridViewCompany;
    private RadioButton priceDownUpRB;
    private RadioButton priceUpDownRB;
    private RadioButton tgfUpDownRB;
    /**
     * At most one of these is non-null after any sort button, because each sort case clears the
     * other; the default sort clears both.
     */
    private String sortByPrice;
    private String sortByTgf;
    /**
     * Next page to request. A refresh resets it to 1, and it grows only when a response has items:
     * the first load returns items and it becomes 2, a load-more returns items and it becomes 3,
     * an empty page leaves it unchanged.
     */
    private int mPageNo;
    /**
     * Start as "0" and are sent when not empty; a filter reset sets them to null, so the next
     * request omits both fields.
     */
    private String curSelComCode = "0";
    private String curSelProdCate = "0";
    private LinearLayout mNotHaveTopLay;
    private TextView mNotHaveTopTv;
    private RadioButton filterOkRB;
    private RadioButton filterResetRB;
    private ProductListAdapter mProductListAdapter;
    /**
     * Mode of the request now in flight; read by fillData to append or replace and by
     * setPullRefreshListViewSuccess to close the matching indicator.
     */
    private boolean isLoadMore;
    /**
     * Guards getProductList so a second list request cannot start before the first one's success
     * or failure handler clears it.
     */
    private boolean isLoading;
    private CompanyAdapter mCompanyAdapter;
    private CategoryAdapter mCategoryAdapter;
    /**
     * A single handler for the tab buttons, panel backgrounds, filter buttons and sort buttons,
     * dispatched by view id.
     */
    private OnClickListenerWrapper onClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.rb_filter:
                    // Each tab toggles its own panel and closes the other one, so at most one
                    // panel is open.
                    mFilterMenu.setVisibility(mFilterMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    mSortMenu.setVisibility(View.GONE);
                    break;
                case R.id.rb_sort:
                    mSortMenu.setVisibility(mSortMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    mFilterMenu.setVisibility(View.GONE);
                    break;
                // The panel root is itself registered in initView, so a tap on its background
                // closes it.
                case R.id.filterMenuLay:
                    mFilterMenu.setVisibility(View.GONE);
                    break;
                // Highlights the first company and reloads the first company's sub-categories with
                // isReset true, so the category highlight also returns to the first item. No list
                // query runs here; the nulled codes take effect on the next query.
                case R.id.rb_filter_reset:
                    if (mCompanyAdapter != null) {
                        mCompanyAdapter.setSeclection(0);
                        mCompanyAdapter.notifyDataSetChanged();
                    }
                    if (companyList != null && !companyList.isEmpty()) {
                        getCategoryListByCom(companyList.get(0), true);
                    }
                    curSelComCode = null;
                    curSelProdCate = null;
                    comListSelection = 0;
                    cateListSelection = 0;
                    break;
                // Converts the stored indexes into codes. If a list is missing or empty, the
                // matching code keeps its previous value. The list then reloads from page one.
                case R.id.rb_filter_ok:
                    mSortMenu.setVisibility(View.GONE);
                    mFilterMenu.setVisibility(View.GONE);
                    mPullableListView.setVisibility(View.VISIBLE);
                    if (companyList != null && !companyList.isEmpty()) {
                        curSelComCode = companyList.get(comListSelection).getCode();
                    }
                    if (subCategoryList != null && !subCategoryList.isEmpty()) {
                        curSelProdCate = subCategoryList.get(cateListSelection).getCode();
                    }
                    getProductList(false);
                    break;
                case R.id.sortMenuLay:
                    mSortMenu.setVisibility(View.GONE);
                    break;
                // Every sort button closes both panels and reloads from page one; this default
                // case leaves both sort fields null, so no SortItem is sent.
                case R.id.rb_paixu_moren:
                    mFilterMenu.setVisibility(View.GONE);
                    mSortMenu.setVisibility(View.GONE);
                    mPullableListView.setVisibility(View.VISIBLE);
                    sortByPrice = null;
                    sortByTgf = null;
                    getProductList(false);
                    break;
                case R.id.rb_paixu_tuiguangfeigaodi:
                    mFilterMenu.setVisibility(View.GONE);
                    mSortMenu.setVisibility(View.GONE);
                    mPullableListView.setVisibility(View.VISIBLE);
                    sortByTgf = "-1";
                    sortByPrice = null;
                    getProductList(false);
                    break;
                case R.id.rb_paixu_jiagegaodi:
                    mFilterMenu.setVisibility(View.GONE);
                    mSortMenu.setVisibility(View.GONE);
                    mPullableListView.setVisibility(View.VISIBLE);
                    sortByPrice = "-1";
                    sortByTgf = null;
                    getProductList(false);
                    break;
                case R.id.rb_paixu_jiagedigao:
                    mFilterMenu.setVisibility(View.GONE);
                    mSortMenu.setVisibility(View.GONE);
                    mPullableListView.setVisibility(View.VISIBLE);
                    sortByPrice = "1";
                    sortByTgf = null;
                    getProductList(false);
                    break;
            }
        }
    };
    /**
     * Records and highlights the tapped company, then loads its sub-categories without the reset
     * flag; fillCateListGridView still returns cateListSelection to 0.
     */
    private AdapterView.OnItemClickListener mCompanyOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            comListSelection = position;
            mCompanyAdapter.setSeclection(position);
            mCompanyAdapter.notifyDataSetChanged();
            if (companyList != null) {
                ProductFilterList.Company company = companyList.get(position);
                getCategoryListByCom(company, false);
            }
        }
    };
    /**
     * Only records and highlights the index; the category is applied when the filter OK button is
     * pressed.
     */
    private AdapterView.OnItemClickListener mCateListOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            cateListSelection = position;
            mCategoryAdapter.setSeclection(position);
            mCategoryAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected String initToolBarTitle() {
        return "全部产品";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[]{INTENT_PARAM_CID, INTENT_PARAM_TITLE};
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_productlist, null);
    }

    /**
     * findViews must run before initView, which attaches listeners to the views it finds. The list
     * request and the filter-menu request are started back to back and may finish in either order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initView();
        getProductList(false);
        getProductFilterMenu();
        return view;
    }

    private void findViews() {
        mFilterTabRB = (RadioButton) mRootView.findViewById(R.id.rb_filter);
        mSortTabRB = (RadioButton) mRootView.findViewById(R.id.rb_sort);
        mFilterMenu = mRootView.findViewById(R.id.filterMenuLay);
        mSortMenu = mRootView.findViewById(R.id.sortMenuLay);
        mPullableListView = (PullableListView) mRootView.findViewById(R.id.pull_refresh_makemoney);
        mPulltoRefreshLay = (PullToRefreshLayout) mRootView.findViewById(R.id.pullrefreshlay);
        mGridViewCompany = (GridView) mRootView.findViewById(R.id.gridview_makemoney_shaixuan);
        mGridViewCateList = (GridView) mRootView.findViewById(R.id.gridview_makemoney_shaixuanxianzhong);
        filterResetRB = (RadioButton) mRootView.findViewById(R.id.rb_filter_reset);
        filterOkRB = (RadioButton) mRootView.findViewById(R.id.rb_filter_ok);
        defSortRB = (RadioButton) mRootView.findViewById(R.id.rb_paixu_moren);
        tgfUpDownRB = (RadioButton) mRootView.findViewById(R.id.rb_paixu_tuiguangfeigaodi);
        priceUpDownRB = (RadioButton) mRootView.findViewById(R.id.rb_paixu_jiagegaodi);
        priceDownUpRB = (RadioButton) mRootView.findViewById(R.id.rb_paixu_jiagedigao);
        mNotHaveTopLay = (LinearLayout) mRootView.findViewById(R.id.not_have_data_top_lay);
        mNotHaveTopTv = (TextView) mRootView.findViewById(R.id.not_have_data_top_tv);
    }

    private void initView() {
        mFilterTabRB.setOnClickListener(onClickListener);
        mSortTabRB.setOnClickListener(onClickListener);
        filterResetRB.setOnClickListener(onClickListener);
        filterOkRB.setOnClickListener(onClickListener);
        defSortRB.setOnClickListener(onClickListener);
        tgfUpDownRB.setOnClickListener(onClickListener);
        priceUpDownRB.setOnClickListener(onClickListener);
        priceDownUpRB.setOnClickListener(onClickListener);
        mFilterMenu.setOnClickListener(onClickListener);
        mSortMenu.setOnClickListener(onClickListener);
        mGridViewCompany.setOnItemClickListener(mCompanyOnItemClick);
        mGridViewCateList.setOnItemClickListener(mCateListOnItemClick);
        // A non-empty title argument replaces the default title from initToolBarTitle.
        curSelProdCateNumber = getParamValue(INTENT_PARAM_CID);
        String title = getParamValue(INTENT_PARAM_TITLE);
        if(!TextUtils.isEmpty(title)){
            setToolbarTitle(title);
        }
        // Pull-down reloads page one and replaces the list; pull-up requests mPageNo and appends.
        mPulltoRefreshLay.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getProductList(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getProductList(true);
            }
        });
        // Opens the product detail page in WebViewActivity, with the tapped item's productId
        // appended to the page address.
        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductSerchInfo.ProductList product = mProductListAdapter.getItem(position);
                WebViewActivity.startPage("https://app.shop.example/app/index.html#/productR/productDetailOnlineR/"+product.getProductId(),getActivity());
            }
        });
    }

    /**
     * Builds the request from the current filter and sort fields and sends it. If a request is
     * already running, nothing is queued; only the indicator for the requested mode is closed so
     * the pull gesture does not spin forever.
     */
    private void getProductList(boolean isLoadMore) {
        if (!isLoading) {
            // Stored so the response handlers and fillData act in the mode of this request.
            this.isLoadMore = isLoadMore;
            isLoading = true;
            if (!isLoadMore) {
                mPageNo = 1;
            }
            ProductListParams plistParams = new ProductListParams();
            plistParams.setPageNum("" + mPageNo);
            // Page size is fixed at 15 and salesWay at "1" for every request.
            plistParams.setPageSize("15");
            plistParams.setSalesWay("1");
            ProductListParams.SearchItem searchItem = new ProductListParams.SearchItem();
            // Empty filter fields are left out of the SearchItem, not sent as empty strings.
            if (!TextUtils.isEmpty(curSelProdCateNumber)) {
                searchItem.setProductCategory(curSelProdCateNumber);
            }
            if (!TextUtils.isEmpty(curSelProdCate)) {
                searchItem.setProductSubCategory(curSelProdCate);
            }
            if (!TextUtils.isEmpty(curSelComCode)) {
                searchItem.setProductCompany(curSelComCode);
            }
            plistParams.setSearchItem(searchItem);
            //排序
            if (!TextUtils.isEmpty(sortByPrice) || !TextUtils.isEmpty(sortByTgf)) {
                ProductListParams.SortItem sortItem = new ProductListParams.SortItem();
                sortItem.setPremium(sortByPrice);
                sortItem.setRebate(sortByTgf);
                plistParams.setSortItem(sortItem);
            }
            ServerApiImpl.SINGLETON.getProductList(getContext(), plistParams, new CommResponseHandler(getActivity()) {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    // Cleared before parsing, so a later request can start once this response
                    // arrives.
                    isLoading = false;
                    BaseBean<ProductSerchInfo> careProductMenuBaseBean = parseData(response);
                    ProductSerchInfo data = careProductMenuBaseBean.getData();
                    if (data != null) {
                        List<ProductSerchInfo.ProductList> productList = data.getProductList();
                        // A non-empty page advances mPageNo, hides the no-data banner and shows
                        // the list.
                        if (productList != null && productList.size() > 0) {
                            mPageNo++;
                            mNotHaveTopLay.setVisibility(View.GONE);
                            mPulltoRefreshLay.setVisibility(View.VISIBLE);
                            fillData(productList);
                        } else {
                            // An empty first page shows the no-data banner and hides the list and
                            // both panels; an empty later page goes to fillData unchanged.
                            if (mPageNo == 1) {
                                mNotHaveTopLay.setVisibility(View.VISIBLE);
                                mNotHaveTopTv.setText("没有搜到符合到条件的产品");
                                mPulltoRefreshLay.setVisibility(View.GONE);
                                if (mSortMenu != null && mFilterMenu != null) {
                                    mSortMenu.setVisibility(View.GONE);
                                    mFilterMenu.setVisibility(View.GONE);
                                }
                            } else {
                                fillData(productList);
                            }
                        }
                    }
                    // The pull indicator is finished here whether or not the response has data. The
                    // failure path finishes it on its own.
                    setPullRefreshListViewSuccess();
                }

                @Override
                public void onRequestFailed(String failReason, int failType) {
                    super.onRequestFailed(failReason, failType);
                    // Failure also clears the guard and closes the indicator; mPageNo is left as
                    // it was, so the same page is requested next time.
                    isLoading = false;
                    setPullRefreshListViewSuccess();
                }
            });
        } else if (isLoadMore) {
            mPulltoRefreshLay.loadmoreFinish(0);
        } else {
            mPulltoRefreshLay.refreshFinish(0);
        }
    }

    /**
     * Closes the refresh or load-more indicator according to the mode stored by the last request
     * that started.
     */
    private void setPullRefreshListViewSuccess() {
        if (isLoadMore) {
            mPulltoRefreshLay.loadmoreFinish(0);
        } else {
            mPulltoRefreshLay.refreshFinish(0);
        }
    }

    /**
     * The first non-empty page creates the adapter with that list; later pages append when loading
     * more and replace the contents otherwise.
     */
    private void fillData(List<ProductSerchInfo.ProductList> productList) {
        if (mProductListAdapter == null) {
            mProductListAdapter = new ProductListAdapter(getContext(), productList);
            mPullableListView.setAdapter(mProductListAdapter);
        } else {
            if (isLoadMore) {
                mProductListAdapter.addAll(productList);
            } else {
                mProductListAdapter.replaceAll(productList);
            }
        }
    }

    /**
     * 获取产品公司和产品名称
     */
    private void getProductFilterMenu() {
        // Asks for the filter menu of the argument category with no sub-category or company. On
        // success it fills the company grid and then requests the first company's sub-categories.
        ServerApiImpl.SINGLETON.getProductFilterMenu(getContext(), getParamValue(INTENT_PARAM_CID), null, null, new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                BaseBean<ProductFilterList> chanPinFilterMenu = gson.fromJson(response.toString(), new TypeToken<BaseBean<ProductFilterList>>() {
                }.getType());
                ProductFilterList data = chanPinFilterMenu.getData();
                companyList = data.getCompanyList();
                if (companyList != null && companyList.size() > 0) {
                    fillCompanyGridView(companyList);
                    getCategoryListByCom(companyList.get(0), false);
                }
            }
        });
    }

    /**
     * The company adapter is created only once, so later calls keep its existing data; the
     * selection index always returns to 0.
     */
    private void fillCompanyGridView(List<ProductFilterList.Company> companyList) {
        showView(companyList);
        comListSelection = 0;
    }

    private void showView(List<ProductFilterList.Company> companyList) {
        if(mCompanyAdapter == null) {
            mCompanyAdapter = new CompanyAdapter(getActivity() , companyList);
            mGridViewCompany.setAdapter(mCompanyAdapter);
        }
    }

    /**
     * Requests the filter menu for one company, passing an empty sub-category and the company
     * code, or null when the company is null.
     */
    private void getCategoryListByCom(ProductFilterList.Company company, final boolean isReset) {
        String companyCode = company == null ? null : company.getCode();
        ServerApiImpl.SINGLETON.getProductFilterMenu(getContext(), getParamValue(INTENT_PARAM_CID), "", companyCode, new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                BaseBean<ProductFilterList> chanPinFilterMenu = gson.fromJson(response.toString(), new TypeToken<BaseBean<ProductFilterList>>() {
                }.getType());
                ProductFilterList data = chanPinFilterMenu.getData();
                // The new sub-category list replaces the old field before the grid is refilled, so
                // OK indexes into the list now shown.
                subCategoryList = data.getSubCategoryList();
                fillCateListGridView(subCategoryList, isReset);
            }
        });
    }

    /**
     * When isreset is true and mCategoryAdapter already exists, its highlight returns to the first
     * item. The selection index always returns to 0.
     */
    private void fillCateListGridView(List<ProductFilterList.SubCategory> subCategories, boolean isreset) {
        if (isreset && mCategoryAdapter != null) {
            mCategoryAdapter.setSeclection(0);
            mCategoryAdapter.notifyDataSetChanged();
        }
        showSubCategory(subCategories);
        cateListSelection = 0;
    }

    /**
     * Creates the category adapter on the first call; later calls swap its contents with
     * replaceAll and refresh the grid.
     */
    private void showSubCategory(List<ProductFilterList.SubCategory> categories) {
        if(mCategoryAdapter == null) {
            mCategoryAdapter = new CategoryAdapter(getActivity() , categories);
            mGridViewCateList.setAdapter(mCategoryAdapter);
            mCategoryAdapter.notifyDataSetChanged();
        }else {
            mCategoryAdapter.replaceAll(categories);
            mCategoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses the response with Gson; the anonymous TypeToken subclass keeps the generic
     * BaseBean<ProductSerchInfo> type for the conversion.
     */
    @Nullable
    private BaseBean<ProductSerchInfo> parseData(final JSONObject cacheData) {
        Gson gson = new Gson();
        return gson.fromJson(cacheData.toString(), new TypeToken<BaseBean<ProductSerchInfo>>() {
        }.getType());
    }

    /**
     * Drops the panel references and empties and nulls both filter lists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mFilterMenu = null;
        mSortMenu = null;
        if (companyList != null) {
            companyList.clear();
            companyList = null;
        }
        if (subCategoryList != null) {
            subCategoryList.clear();
            subCategoryList = null;
        }
    }
}
