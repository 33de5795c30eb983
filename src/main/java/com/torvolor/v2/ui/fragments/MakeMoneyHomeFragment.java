/*
 * Builds a product home screen inside one XListView whose own adapter has no rows, so every
 * visible section is added as a header view. The first section, with search and all-products
 * entries and a category grid, is added when the view is created, and its categories come from a
 * one-hour cache entry and from the server. The second section, a list of promoted products, is
 * added the first time the user pulls up to load more, and loading more is then turned off. A
 * filler view, sized to fill the screen below the first section, is collapsed once the second
 * section's products are shown. A floating button is built on each resume, and the floating window
 * is hidden when the fragment is destroyed.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.v2.AppHandler;
import com.torvolor.v2.data.cache.HttpCache;
import com.torvolor.v2.data.model.bean.ProductListParams;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.ProductCateList;
import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.MMHomeReminedProductsAdapter;
import com.torvolor.v2.ui.adapter.ProductCateListAdapter;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.pages.ProductListActivity;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.AutoMeasureHeightGridView;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.DeviceUtil;
import com.torvolor.v2.utils.FloatWindowUtils;
import com.torvolor.v2.utils.JsonUtils;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.PixUtils;
import com.torvolor.v2.utils.ValueAnitmaterUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class MakeMoneyHomeFragment extends BaseFragment {
    private XListView xListView;
    private ProductCateListAdapter mModuleAdapter;

    private View part1Frame;
    private AutoMeasureHeightGridView mMainFragmGridview;
    private View searchProductLay;
    private View allProductLay;
    /**
     * Filler under the first section: its height is set once after layout and then collapsed once
     * recommended products arrive.
     */
    private View placeView;
    /**
     * Category list parsed from the cache; only showCacheData sets it, and getProductCateList
     * reads its version before sending the request.
     */
    BaseBean<ProductCateList> mProdCateList;
    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected String initToolBarTitle() {
        return "精选产品";
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_makemoney_home, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViews and initViews read views through mRootView, so they run after the base call,
        // which returns the root view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initViews();
        return view;
    }

    private void findViews() {
        xListView = (XListView) mRootView.findViewById(R.id.xListView);
    }

    private void initViews() {
        // A height of -1 is MATCH_PARENT, so the list fills its parent; the cast means the parent
        // must be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xListView.getLayoutParams();
        layoutParams.height = -1;
        xListView.setLayoutParams(layoutParams);
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(true, true);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The first pull-up adds the recommended-products header, and switching load-more
                // off right after keeps that header from being added a second time.
                addPart2Views();
                xListView.stopLoadMore();
                xListView.setPullLoadEnable(false, false);
            }
        });

        // This adapter reports zero rows, so all content in the list comes from its header views.
        xListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        });
        addPart1Views();

    }

    private void addPart1Views() {
        part1Frame = View.inflate(getContext(), R.layout.viewfragm_makemoney_part1, null);
        xListView.addHeaderView(part1Frame);
        xListView.setDefFooterTxt("");
        xListView.setFooterDrawable(R.mipmap.icon_client_load_more);

        mMainFragmGridview = (AutoMeasureHeightGridView) part1Frame.findViewById(R.id.gridView);
        searchProductLay =  part1Frame.findViewById(R.id.searchProductLay);
        allProductLay =  part1Frame.findViewById(R.id.allProductLay);
        placeView = part1Frame.findViewById(R.id.placeView);

        searchProductLay.setOnClickListener(onClickListener);
        allProductLay.setOnClickListener(onClickListener);

        // Runs only after mMainFragmGridview is found, because on a cache hit the grid is filled
        // synchronously inside this call.
        getProductCateList();
    }

    private void getProductCateList() {
        String regid = UserProvider.getUserInfo().getRegId();
        // Default version sent with the request when no cached list with a non-empty version
        // exists.
        String oldversion = "1.0";

        // The request id is derived from the endpoint and serves as the cache key; it is set on
        // the handler so a successful response is stored under the same key.
        String reqId  = HttpCache.generateReqId("https://app.host.example/adbapi/I181018");
        CommResponseHandler commResponseHandler = new CommResponseHandler(){
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // 60*60 gives the cached response a lifetime of 3600 seconds, so a reopen
                        // within the hour shows the cached list first.
                        HttpCache.getCacheClient().put(getReqId(), response,60*60);
                        BaseBean<ProductCateList> productCateList = parseData(response);
                        addProductCateList(productCateList.getData());
                    }
        };
        commResponseHandler.setReqId(reqId);

        JSONObject jsonObject = HttpCache.getCacheClient().getAsJSONObject(reqId);
        // On a cache miss the list is requested from the server; on a hit the cached JSON is
        // parsed and shown at once.
        if(JsonUtils.isNull(jsonObject)){
            ServerApiImpl.SINGLETON.getProductCateList(getActivity(), null, oldversion, UserProvider.getUserInfo().getRegId(), commResponseHandler);
        }else{

            showCacheData(jsonObject);
        }

        // With a cached list, its non-empty version replaces "1.0" and is also given to the
        // handler. For example, a cached version "3" makes the request carry "3"; a null or empty
        // version keeps "1.0".
        if(mProdCateList != null){
            String version = mProdCateList.getData() != null ? mProdCateList.getData().getVersion() : null;
            if(!TextUtils.isEmpty(version)){
                oldversion = mProdCateList.getData().getVersion();
            }
            commResponseHandler.setOldVersion(oldversion);
        }
        // This request is sent on every call, with the version chosen above.
        ServerApiImpl.SINGLETON.getProductCateList(getActivity(), null, oldversion, UserProvider.getUserInfo().getRegId(), commResponseHandler);
    }

    private void showDefData() {


    }
    private void showCacheData(JSONObject jsonObject) {
        mProdCateList = parseData(jsonObject);
        addProductCateList(mProdCateList.getData());
    }
    @Nullable
    private BaseBean<ProductCateList> parseData(JSONObject response) {
        Gson gson = new Gson();
        // The TypeToken subclass carries the full generic type, so Gson builds the nested data
        // field as a ProductCateList instead of a plain map.
        BaseBean<ProductCateList> productCateList = gson.fromJson((response).toString(), new TypeToken<BaseBean<ProductCateList>>(){}.getType());
        return productCateList;
    }

    /**
     * Set once the filler height has been computed, so later category updates leave the filler
     * alone.
     */
    private boolean hasAddPlaceView;
    private void addProductCateList(ProductCateList productCateList){
        // A null list, or one with no items, leaves the grid exactly as it was.
        if(productCateList == null){
            return;
        }
        List<ProductCateList.ProductCate> cateList = productCateList.getItems();
        if(cateList == null || cateList.size() < 1){
            return;
        }
        // The first non-empty list creates the adapter; any later list replaces the adapter's
        // contents.
        if(mModuleAdapter == null){
            mModuleAdapter = new ProductCateListAdapter(getActivity(),cateList);
            mMainFragmGridview.setAdapter(mModuleAdapter);
        }
        else{
            if(!mModuleAdapter.isEmpty()){
                mModuleAdapter.clear();
            }
            mModuleAdapter.addAll(cateList);
        }
        if(!hasAddPlaceView){
            // The 250 ms delay gives the first section time to be laid out, since getHeight is 0
            // before layout.
            AppHandler.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    // Checked again here because two calls, one from the cache and one from the
                    // network, can each schedule this task before either has run.
                    if(!hasAddPlaceView){
                        int part1FrameHeight = part1Frame.getHeight();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) placeView.getLayoutParams();
                        // Filler height is content height minus first-section height, minus 60 dp,
                        // minus toolbar height, and never below 0. For example, with 1800 px of
                        // content, a 900 px section, 60 dp at 3x density (180 px) and a 150 px
                        // toolbar, the filler is 570 px.
                        layoutParams.height =  Math.max(0, DeviceUtil.getContentHeihgt(getActivity()) - part1FrameHeight - PixUtils.dip2px(getActivity(),60) - toolbar.getHeight());
                        placeView.setLayoutParams(layoutParams);
                        mModuleAdapter.notifyDataSetChanged();
                        hasAddPlaceView = true;
                    }
                }
            }, 250);
        }
    }

    private TextView part2LookMore;
    private XListView part2XListView;
    private MMHomeReminedProductsAdapter reminedProListAdatper;
    /**
     * Adds the second section as another header below the first and starts loading its products.
     */
    private void addPart2Views() {
        View par2Frame= View.inflate(getContext(),R.layout.viewfragm_makemoney_part2, null);
        xListView.addHeaderView(par2Frame);
        part2XListView = (XListView) par2Frame.findViewById(R.id.part2XListView);
        part2LookMore = (TextView) par2Frame.findViewById(R.id.part2LookMore);
        part2LookMore.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
                ProductListActivity.startPage(null, getActivity());
            }
        });
        part2XListView.setPullRefreshEnable(false);
        // The nested list never pages; it shows only the single page requested below.
        part2XListView.setPullLoadEnable(false, true);
        part2XListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is reduced by one before indexing the adapter, so row 1 maps
                // to item 0.
                ProductSerchInfo.ProductList product = reminedProListAdatper.getItem(position - 1);
                // The detail page address ends with the product id and is opened in the web view
                // page.
                String url = "https://app.host.example/adb/index.html#/productR/productDetailOnlineR/" + product.getProductId();
                WebViewActivity.startPage(url, getActivity());
            }
        });
        getReminedProductList();
    }

    private void getReminedProductList() {
        // Requests one page of up to 20 items with sales way "1" and the promotion filter set to
        // "Y".
        ProductListParams plistParams = new ProductListParams();
        plistParams.setPageNum("1");
        plistParams.setPageSize("20");
        plistParams.setSalesWay("1");
        ProductListParams.SearchItem searchItem = new ProductListParams.SearchItem();
        searchItem.setPromotion("Y");
        plistParams.setSearchItem(searchItem);
        ServerApiImpl.SINGLETON.getProductList(getContext(), plistParams, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                BaseBean<ProductSerchInfo> careProductMenuBaseBean = gson.fromJson(response.toString(), new TypeToken<BaseBean<ProductSerchInfo>>(){}.getType());
                // Products are added only when both the parsed bean and its data are non-null.
                if (careProductMenuBaseBean != null && careProductMenuBaseBean.getData() != null){
                    ProductSerchInfo data = careProductMenuBaseBean.getData();
                    List<ProductSerchInfo.ProductList> productList = data.getProductList();
                    addReminedProductList(productList);
                }
                // Runs whether or not products came back, so the nested list's load-more stays off
                // after every successful response.
                part2XListView.stopLoadMore();
                part2XListView.setPullLoadEnable(false, false);
            }
        });
    }

    private void addReminedProductList(List<ProductSerchInfo.ProductList> productList) {
        // The first response creates the adapter; any later one appends to it.
        if(reminedProListAdatper == null){
            reminedProListAdatper = new MMHomeReminedProductsAdapter(getActivity(), productList);
            part2XListView.setAdapter(reminedProListAdatper);
        }else{
            reminedProListAdatper.addAll(productList);
        }
        // Collapses the filler 200 ms after products are set, so the recommended list moves up
        // beneath the first section.
        AppHandler.runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                ValueAnitmaterUtils.animateCollapsing(placeView);
            }
        }, 200);
    }
    /**
     * One listener serves both entries of the first section and picks the page to open by view id.
     */
    private OnClickListenerWrapper onClickListener = new OnClickListenerWrapper(){
        @Override
        protected void onSingleClick(View v) {
            int id = v.getId();
            if(id == R.id.searchProductLay){
                CommActivity.startPage("ADBSearch", null, getActivity());

            }else if(id == R.id.allProductLay){
                ProductListActivity.startPage(null, getActivity());
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // A new floating button view is inflated and shown on every resume.
        initFloatButton();
    }


    private void initFloatButton() {
        View floatView = View.inflate(getContext(), R.layout.include_float_btn, null);
        ImageView floatBtn = (ImageView) floatView.findViewById(R.id.floatBtn);
        floatBtn.setImageResource(R.mipmap.myperformancehome_code);
        floatBtn.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
                CommActivity.startPage("ADBFavorite", null, getActivity());
            }
        });
        FloatWindowUtils.showFloatWindow(floatView, -1, -1, -1, -1, -1, -88);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the floating window shown by initFloatButton.
        FloatWindowUtils.hideWindow();
    }
}
