/*
 * Shows one paged list of a store's products, either those already added or those not yet added,
 * chosen by the isAdded flag. onCreateView wires the XListView and starts the first load. Each
 * load-more calls getData, which advances pageNo, asks ServerApiImpl for the next ten products of
 * the current user's store and appends the parsed rows to the adapter. A short page ends paging.
 * Tapping a row either opens the product's detail web page (added list) or passes the row to
 * adapter.click (unadded list), and getSelectedProducts hands the adapter's selection to the
 * parent screen.
 */
package com.torvolor.v2.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.ShopProductsAdapter;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.PixUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ShopProductListFragment extends Fragment {
    View view;
    private XListView listView;
    /**
     * Picks the product set: true sends "1" as the request flag and makes row taps open the detail
     * page; false sends "0" and makes taps go to adapter.click.
     */
    private Boolean isAdded = false;
    public static final int pageSize = 10;
    /**
     * Number of the last page requested; 0 before any load, so the first getData asks for page 1.
     */
    private int pageNo = 0;
    private ShopProductsAdapter adapter;
    /**
     * Backing list handed to the adapter in init; rows are added through the adapter afterwards.
     */
    private List<ProductSerchInfo.ProductList> list;

    public ShopProductListFragment(){}

    /**
     * The framework rebuilds a restored fragment through the no-argument constructor, and isAdded
     * then keeps its false default.
     */
    @SuppressLint("ValidFragment")
    public ShopProductListFragment(Boolean isAdded){
        this.isAdded = isAdded;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.shop_product_list_fragment, null);
        // The order matters: the listeners need listView from findById, and init creates the
        // adapter that the click handler and getData use.
        findById();
        setOnClick();
        init();
        return view;
    }

    /**
     * Clears loaded rows and resets pageNo so that getData requests page 1 again; it needs
     * onCreateView to have run, because adapter is created in init.
     */
    public void refresh(){
        adapter.clear();
        pageNo = 0;
        getData();
    }

    private void findById(){
        listView = (XListView) view.findViewById(R.id.shop_product_list_listview);
    }

    private void setOnClick(){
        // Only load-more paging is used; pull-to-refresh is off and its callback does nothing.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true,true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a product row, so list positions run one ahead of adapter
                // indexes: with 10 products, positions 1 to 10 map to items 0 to 9, and anything
                // past 10 is ignored.
                if (position < 1 || position > adapter.getCount()) {
                    return;
                }
                if(isAdded){
                    HashMap<String,String> params = new HashMap<>();
                    params.put("isShowTitle","false");
                    params.put("url", "https://app.shop.example/app/index.html#/productR/productDetailOnlineR/"
                            +adapter.getItem(position - 1).getProductId());
                    CommActivity.startPage("ADBWeb",params,getActivity());
                } else {
                    adapter.click(position - 1);
                }
            }

        });
    }

    private void init(){
        list = new ArrayList<>();
        adapter = new ShopProductsAdapter(getActivity(),list,isAdded);
        listView.setAdapter(adapter);
        getData();
    }

    private void getData(){
        // The increment happens before the request, so pageNo names the page in flight and the
        // callbacks can step it back when that page does not arrive.
        pageNo++;
        // Asks for page pageNo of pageSize items for the user's store, with "1" as the flag for
        // the added list and "0" for the unadded one.
        ServerApiImpl.SINGLETON.getShopProductList(pageNo,pageSize, UserProvider.getUserInfo().getStoreId(), "1",null,null,
                isAdded?"1":"0",new CommResponseHandler(){
                    @Override
                    public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onRequestSuccess(statusCode, headers, response);
                        // Ends the loading indicator whatever the parse outcome.
                        listView.stopLoadMore();
                        try {
                            // Products come from data.productList as a JSON string, which Gson
                            // turns into ProductList items.
                            String lists = response.getJSONObject("data").getString("productList");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<ProductSerchInfo.ProductList>>(){}.getType();
                            List<ProductSerchInfo.ProductList> listAdd = gson.fromJson(lists,type);
                            // Example: a page of 7 items (fewer than 10) ends paging, but a full
                            // page of 10 keeps load-more on, so a list of exactly 20 needs a
                            // third, empty request before it stops.
                            adapter.addAll(listAdd);
                            // Last page reached: add a bottom spacer and stop loading more
                            if(listAdd.size()<pageSize){
                                View view = new View(getActivity());
                                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, PixUtils.dip2px(50));
                                view.setLayoutParams(lp);
                                listView.addFooterView(view);
                                listView.setPullLoadEnable(false,false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response does not count as loaded, so the next load-more
                            // asks for the same page.
                            pageNo--;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any other exception during parsing or adding also rolls the page
                            // back.
                            pageNo--;
                        }
                    }
                    @Override
                    public void onRequestFailed(String failReason, int failType) {
                        super.onRequestFailed(failReason, failType);
                        listView.stopLoadMore();
                        // Steps back so the next load-more asks for the same page again. Page 1
                        // steps back too.
                        if(pageNo>0){
                            pageNo -- ;
                        }

                    }
                });
    }

    /**
     * Returns what the adapter reports as selected; the market screen reads it from the unadded
     * list when its add button is pressed.
     */
    public List<ProductSerchInfo.ProductList> getSelectedProducts(){
        return adapter.getSelectedList();
    }

}
