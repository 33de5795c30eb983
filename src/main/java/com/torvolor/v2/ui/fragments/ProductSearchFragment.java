/*
 * Android fragment that searches products by name and by an optional insurance company, and shows
 * the results as pages in an XListView with pull-to-refresh and load-more. Tapping the search
 * button, pulling to refresh or scrolling to load more all go through getProductList. That method
 * shares pageIndex, isLoadMore and isLoading with its response handler, fillData and
 * notifyXLVLoadFinish. Tapping the company row fetches the company list each time and shows it in
 * a drop-down popup. Choosing a company there only sets the filter for later requests.
 */
package com.torvolor.v2.ui.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.ProductListParams;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.InsuranceComList;
import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;
import com.torvolor.v2.data.provider.CommDataDownload;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.responsehandler.InsurComListRespHandler;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.MMHomeReminedProductsAdapter;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.InsuranceCompanyLay;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.DateTimeUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 产品搜索
 */
public class ProductSearchFragment extends BaseFragment {
    /**
     * Rebuilt each time company data arrives; kept so it can be dismissed, or shown again when a
     * later fetch returns no list.
     */
    private PopupWindow mMenuPop;
    //弹出菜单的锚点视图
    private LinearLayout companyLay;

    //当前选中的保险公司
    private TextView companyTV;
    /**
     * Null means no company filter. Set only by mCallBack, and read by getProductList on each
     * request.
     */
    private InsuranceComList.InsuranceCom curSelCompany;

    //其他控件
    private XListView xListView;
    private AppCompatEditText searchEt;
    private LinearLayout sercherIm;
    //产品列表的adapter
    private MMHomeReminedProductsAdapter proListAdatper;
    private InsuranceCompanyLay companyLayMenu;
    private RelativeLayout webviewErrLay;
    private TextView webviewCodeTV;
    private TextView webviewErrTxt;



    /**
     * Next page number to request. Reset to 1 for a refresh or new search, and raised after every
     * successful response, even an empty one.
     */
    private int pageIndex = 1;
    /**
     * isLoadMore holds the mode of the latest started request, which the response handler,
     * fillData and notifyXLVLoadFinish read. isLoading blocks overlapping requests.
     */
    private boolean isLoadMore, isLoading;
    /**
     * Null until the search button is first tapped, so the first load sends no product name.
     */
    private String searchWord;

    //单击事件的包装类
    private OnClickListenerWrapper OnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.insurance_company_lay:
                    getInsuranceCompanyData();
                    break;
                case R.id.contact_sercher_Im:
                    // The word is stored before the emptiness check, so clearing the box and
                    // tapping changes what later refreshes send, even though no request starts.
                    searchWord = searchEt.getText().toString();
                    if(!TextUtils.isEmpty(searchWord)) {
                        // A new search always starts again from page 1.
                        getProductList(false);

                    }
                    break;


            }
        }
    };


    @Override
    protected String initToolBarTitle(){
        return "搜索产品";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return  inflater.inflate(R.layout.fragment_seach_product,null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views are looked up only after the base call has built the layout, since findViews reads
        // mRootView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initViews();
        return view;
    }

    /**
     * 查找控件
     */
    private void findViews() {
        //保险公司
        companyLay = (LinearLayout) mRootView.findViewById(R.id.insurance_company_lay);
        companyTV = (TextView) mRootView.findViewById(R.id.insurance_company);

        //搜索
        searchEt = (AppCompatEditText) mRootView.findViewById(R.id.search_contacts_et);
        // The hint is set in code, not in the layout.
        searchEt.setHint("搜索产品");
        sercherIm = (LinearLayout) mRootView.findViewById(R.id.contact_sercher_Im);

        //搜索结果
        xListView = (XListView) mRootView.findViewById(R.id.xListView);
        //webview错误相关布局
        webviewErrLay = (RelativeLayout)mRootView.findViewById(R.id.webview_err_lay);
        webviewCodeTV = (TextView)mRootView.findViewById(R.id.webview_err_img);
        webviewErrTxt = (TextView) mRootView.findViewById(R.id.webview_err_txt);

        companyLay.setOnClickListener(OnClickListener);
        sercherIm.setOnClickListener(OnClickListener);
    }

    /**
     * 初始化
     */
    private void initViews() {
        initXListView();
        //获取产品列表
       getProductList(false);
    }

    /**
     * 初始化xlistview
     */
    private void initXListView() {
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true, false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getProductList(false);
            }

            @Override
            public void onLoadMore() {
                getProductList(true);
            }
        });

        //点击事件
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is reduced by one to get the adapter index, so position 1
                // opens item 0.
                ProductSerchInfo.ProductList product = proListAdatper.getItem(position - 1);
                // Opens the product's detail page in a web view, with the product id appended to
                // the path.
                WebViewActivity.startPage(
                        "https://app.example/web/index.html#/productR/productDetailOnlineR/" + product.getProductId(),
                        getActivity());
            }
        });
    }

    /**
     * 获取产品列表
     * @param isLoadMore 是否是加载更多
     */
    private void getProductList(final boolean isLoadMore) {
        //判断是否正在加载中
        if(!isLoading) {
            this.isLoadMore = isLoadMore;
            // Only load-more keeps the current page counter; a refresh starts again from page 1.
            if (!isLoadMore) pageIndex = 1;
            ProductListParams plistParams = new ProductListParams();
            // Page number and page size (15) are sent as strings.
            plistParams.setPageNum(""+pageIndex);
            plistParams.setPageSize(""+15);
            plistParams.setSalesWay("1");
            ProductListParams.SearchItem searchItem = new ProductListParams.SearchItem();
            searchItem.setProductName(searchWord);
            // The company is matched by its name, and only once one has been chosen.
            if(curSelCompany!=null) {
                searchItem.setProductCompany(curSelCompany.getName());
            }
            plistParams.setSearchItem(searchItem);
            // Set before the call, so a second trigger while this one is pending only stops that
            // gesture's indicator.
            isLoading = true;
            ServerApiImpl.SINGLETON.getProductList( getContext(), plistParams, new CommResponseHandler(getActivity()) {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    isLoading = false;
                    // For example, after page 1 succeeds pageIndex becomes 2, so the next
                    // load-more asks for page 2.
                    pageIndex++;
                    BaseBean<ProductSerchInfo> careProductMenuBaseBean = new Gson().fromJson(response.toString(), new TypeToken<BaseBean<ProductSerchInfo>>(){}.getType());
                    // A missing body or an empty product list both count as no data.
                    boolean hasData = hasData(careProductMenuBaseBean);
                    if(hasData){
                        ProductSerchInfo data = careProductMenuBaseBean.getData();
                        List<ProductSerchInfo.ProductList> productList = data.getProductList();
                        fillData(productList);
                    } else if (!ProductSearchFragment.this.isLoadMore && proListAdatper != null) {
                        proListAdatper.replaceAll(new ArrayList<ProductSerchInfo.ProductList>());
                    }
                    updataXLVRefreshTime();
                    // No data turns load-more off until a later request returns rows.
                    notifyXLVLoadFinish(hasData);
                }

                @Override
                public void onRequestFailed(String failReason, int failType) {
                    super.onRequestFailed(failReason, failType);
                    isLoading = false;
                    // Failure passes true so load-more stays on. pageIndex is unchanged, so a
                    // retry asks for the same page.
                    notifyXLVLoadFinish(true);
                }

            });
        } else if (isLoadMore) {
            // While a request is pending, this only stops the spinner of the gesture that was
            // ignored.
            xListView.stopLoadMore();
        } else {
            xListView.stopRefresh();
        }
    }

    /**
     * 判断是否有数据
     * @param careProductMenuBaseBean 请求结果
     */
    private boolean hasData(BaseBean<ProductSerchInfo> careProductMenuBaseBean) {
        //判断是否有数据
        return careProductMenuBaseBean != null && careProductMenuBaseBean.getData() != null
                && careProductMenuBaseBean.getData().getProductList() != null
                && careProductMenuBaseBean.getData().getProductList().size()>0;
    }

    /**
     * 更新刷新时间
     */
    private void updataXLVRefreshTime() {
        xListView.setRefreshTime(DateTimeUtil.formatTime(System.currentTimeMillis(), "HH:mm:ss"));
    }

    /**
     * 通知xlistview刷新完成
     * @param hasData 是否有数据
     */
    private void notifyXLVLoadFinish(boolean hasData) {
        //停止刷新
        if (isLoadMore) {
            // Uses the stored mode of the request that just finished, so the matching indicator
            // stops.
            xListView.stopLoadMore();
        } else {
            xListView.stopRefresh();
        }
        if(hasData){
            // The second argument differs from the initial setup in initXListView.
            xListView.setPullLoadEnable(true, true);
        }else{
            xListView.setPullLoadEnable(false, false);
        }
    }

    /**
     * 填充页面
     * @param productList 保险产品的集合类
     */
    private void fillData(List<ProductSerchInfo.ProductList> productList) {
        // The first non-empty result creates the adapter whatever the mode. Later results append
        // or replace, depending on isLoadMore.
        if (proListAdatper == null) {
            proListAdatper = new MMHomeReminedProductsAdapter(getActivity(), productList);
            xListView.setAdapter(proListAdatper);
        } else {
            if (isLoadMore) {
                proListAdatper.addAll(productList);
            } else {
                proListAdatper.replaceAll(productList);
            }
        }
    }


    /**
     * 获取保险公司数据
     */
    private void getInsuranceCompanyData() {
        // The company list is fetched again on every tap rather than cached.
        CommDataDownload.getInsurComList(getActivity(),new InsurComListRespHandler(){
            @Override
            public void onRequestSuccess(BaseBean<InsuranceComList> infoBaseBean) {
                // A list that is present but empty still builds a menu and opens the popup.
                if(infoBaseBean!=null&&infoBaseBean.getData()!=null
                        &&infoBaseBean.getData().getDataList()!=null) {
                    initPopMean(infoBaseBean.getData().getDataList());
                }else {
                    // With no usable list, the last popup is shown again if one exists. Otherwise
                    // a "no matching company" toast appears.
                    if (mMenuPop != null) {
                        mMenuPop.showAsDropDown(companyLay);
                    } else {
                        ToastUtil.showSingleToast("无符合条件的保险公司");
                    }
                }
            }
            private void initPopMean(List<InsuranceComList.InsuranceCom> data) {
                if(data != null) {
                    companyLayMenu = new InsuranceCompanyLay(getActivity(), data);
                    // mCallBack records the chosen company, and dialogback closes the popup on
                    // confirm.
                    companyLayMenu.setInsuranceComCallBack(mCallBack);
                    companyLayMenu.setCallback(dialogback);
                    showMainDownPopup();
                }
            }
        });
    }

    private void dismissMenuPop(){
        if (mMenuPop != null) {
            mMenuPop.dismiss();
        }
    }

    //popupWindow的显示
    private void showMainDownPopup() {
        // A new popup is made around the newly built menu. The field then points to it, so
        // dismissMenuPop acts on it.
        mMenuPop = new PopupWindow(companyLayMenu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set along with outside-touchable and focusable, which lets a
        // touch outside the popup or the back key close it.
        mMenuPop.setBackgroundDrawable(new BitmapDrawable());
        mMenuPop.setAnimationStyle(R.style.DownInOutAnimActivity);
        mMenuPop.setOutsideTouchable(true);
        mMenuPop.setFocusable(true);
        mMenuPop.showAsDropDown(companyLay);
    }

    private InsuranceCompanyLay.InsuranceComCallBack mCallBack = new InsuranceCompanyLay.InsuranceComCallBack()
    {
        @Override
        public void insuranceComData(InsuranceComList.InsuranceCom insuranceCom) {
            // Picking a company does not start a search. It only applies to the next refresh,
            // load-more or search.
            curSelCompany = insuranceCom;
            companyTV.setText(insuranceCom.getTitle());
        }
    };

    /**
     * Uses the callback type declared in SearchContactsFragment.
     */
    private SearchContactsFragment.PopupWindowCallback dialogback = new SearchContactsFragment.PopupWindowCallback(){
        //dialog 确定按钮控制
        @Override
        public void confirm() {
            // Confirm only closes the popup; the selection was already stored by mCallBack.
            dismissMenuPop();
        }
    };

}
