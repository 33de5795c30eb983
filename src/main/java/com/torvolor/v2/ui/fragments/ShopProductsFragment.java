/*
 * Lists a store's products in a paged list, filtered by a category chosen from a drop-down panel,
 * and lets the user open or delete a product. onCreateView looks up the views, then wires the
 * listeners, then starts loading, so the views exist before any listener or request uses them. The
 * category list and the first product page are requested together. Later pages load on
 * scroll-to-end. pageNo, productTypeId and listGeneration are shared by the category click and the
 * paging callbacks, so a response that arrives after a category switch is dropped instead of being
 * mixed into the new list.
 */
package com.torvolor.v2.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.ProductCateList;
import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.ShopProductsAdapter;
import com.torvolor.v2.ui.adapter.ShopProductsTabAdapter;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.PixUtils;
import com.torvolor.v2.utils.ToastUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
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

public class ShopProductsFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_tab;
    private ListView listView_tab;
    private XListView listView;
    ShopProductsTabAdapter tab_adapter;
    private ShopProductsAdapter adapter;
    private Button btn_add;
    private View view;
    private LinearLayout ll_tab;
    private View view_tab_blank;
    private TextView tv_count;
    LinearLayout ll_title;
    private String productTypeId;
    ImageView iv_title;
    /**
     * Last page number requested for the current category; 0 means none yet, because
     * getProductList increments it before each request.
     */
    private int pageNo = 0;
    /**
     * Bumped on each category switch; each request captures the value it started with and ignores
     * its response when the two no longer match.
     */
    private int listGeneration = 0;
    /**
     * Page size sent to the server and also the threshold for detecting the last page.
     */
    private final Integer pageSize = 10;
    /**
     * Category entries shown in the drop-down, with the unfiltered entry at index 0 once loaded.
     */
    List<ProductCateList.ProductCate> cateList;

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected String initToolBarTitle() {
        return "全部宝贝";
    }


    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_shop_products, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        findById();
        setOnClick();
        init();
        return view;
    }


    private void findById() {
        tv_tab = (TextView) mRootView.findViewById(R.id.shop_products_tv_title);
        listView_tab = (ListView) mRootView.findViewById(R.id.shop_products_tab_listview);
        listView = (XListView) mRootView.findViewById(R.id.shop_products_listview);
        btn_add = (Button) mRootView.findViewById(R.id.shop_products_btn_add);
        ll_tab = (LinearLayout) mRootView.findViewById(R.id.shop_products_tab_ll);
        view_tab_blank = mRootView.findViewById(R.id.shop_products_tab_blank);
        tv_count = (TextView) mRootView.findViewById(R.id.shop_products_count);
        ll_title = (LinearLayout) mRootView.findViewById(R.id.shop_products_ll_title);
        iv_title = (ImageView) mRootView.findViewById(R.id.shop_products_iv_title_arrow);
    }

    private void setOnClick() {
        ll_title.setOnClickListener(this);
        tv_tab.setOnClickListener(this);
        view_tab_blank.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List positions are one ahead of adapter indexes, so position 1 maps to item 0.
                // Position 0 and anything past the adapter's count, such as the spacer footer
                // added in init, are ignored.
                if (i < 1 || i > adapter.getCount()) {
                    return;
                }
                HashMap<String,String> params = new HashMap<>();
                params.put("isShowTitle","false");
                params.put("url","https://app.example/adb/index.html#/productR/productDetailOnlineR/"+adapter.getItem(i-1).getProductId());
                CommActivity.startPage("ADBWeb",params,getActivity());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Same one-step offset as the short click; an out-of-range row returns false so
                // the event is not consumed.
                int i=position-1;
                if (i < 0 || i >= adapter.getCount()) {
                    return false;
                }
                showDelectDialog(getActivity(),adapter.getItem(i).getProductName(),adapter.getItem(i).getProductId(),i);
                return true;//返回true,不触发短按事件
            }
        });

        // Only load-more paging is used; onRefresh is left empty because pull-to-refresh is turned
        // off here.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true,true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getProductList();
            }
        });
        listView_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A short page in the previous category may have turned load-more off, so it is
                // re-enabled for the new one.
                listView.setPullLoadEnable(true,true);
                tv_tab.setText(tab_adapter.getItem(position).getTitle());
                tab_adapter.setSelected(position);
                switchTo(1);
                // The reset steps must run before the fetch. pageNo 0 makes the next request page
                // 1, the generation bump discards replies still in flight for the old category,
                // and clearing the adapter drops the old rows.
                pageNo=0;
                listGeneration++;
                adapter.clear();
                listView.setAdapter(adapter);
                // A null id, from the prepended entry, requests products of every category, the
                // same as the initial load.
                productTypeId=tab_adapter.getItem(position).getCateId();
                getProductList();
            }
        });
    }

    /**
     * productTypeId is still null here, so the first page is unfiltered.
     */
    private void init() {
        List<ProductSerchInfo.ProductList> productList=new ArrayList<ProductSerchInfo.ProductList>();
        adapter = new ShopProductsAdapter(getActivity(),productList,true);
        listView.setAdapter(adapter);
        switchTo(1);
        getCateList();
        getProductList();
        // Adds a blank 50dp row after the last product; it counts as a list position but not as an
        // adapter item.
        View view = new View(getActivity());
        AbsListView.LayoutParams lp=new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixUtils.dip2px(50));
        view.setLayoutParams(lp);
        listView.addFooterView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_products_ll_title:
                // The title row and the title text both toggle the panel, while the blank area
                // below it only closes it.
                if (ll_tab.getVisibility()==View.VISIBLE){
                    switchTo(1);
                }else {
                    switchTo(2);
                }
                break;
            case R.id.shop_products_tv_title:
                if (ll_tab.getVisibility()==View.VISIBLE){
                    switchTo(1);
                }else {
                    switchTo(2);
                }
                break;
            case R.id.shop_products_btn_add:
                CommActivity.startPage("ADBDistributionViewControllerManageProductMarket",null,getActivity());
                // The current activity is closed after opening the market page, so returning does
                // not come back to this list.
                getActivity().finish();
                break;
            case R.id.shop_products_tab_blank:
                switchTo(1);
                break;
            default:
                break;
        }
    }

    /**
     * 1 hides the category panel and shows the right arrow; 2 shows the panel with the other
     * arrow; any other value does nothing.
     */
    private void switchTo(int tablegoryId) {
        switch (tablegoryId) {
            case 1:
                iv_title.setBackgroundResource(R.mipmap.icon_arrow_right);
                ll_tab.setVisibility(View.GONE);
                break;
            case 2:
                iv_title.setBackgroundResource(R.mipmap.icon_contact_next);
                ll_tab.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    private void getCateList(){
        ServerApiImpl.SINGLETON.getProductCateList(getActivity(), null, null, null, new CommResponseHandler(){
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                try {
                    String data = response.getString("data");
                    Gson gson = new Gson();
                    ProductCateList productCateList = gson.fromJson(data, ProductCateList.class);
                    cateList = productCateList.getItems();
                    // Entries with an empty id are removed. i is stepped back so the element that
                    // shifts into the freed slot is checked too. For ["a", "", "", "b"], index 1
                    // is removed twice and then "b" is reached.
                    for (int i = 0 ; i <cateList.size() ; i++ ){
                        if (cateList.get(i).getCateId().equals("")){
                            cateList.remove(i);
                            i--;
                        }
                    }
                    // A synthetic first entry with a null id stands for all categories, and it is
                    // marked selected to match the unfiltered initial load.
                    ProductCateList.ProductCate cateAll =new ProductCateList.ProductCate();
                    cateAll.setTitle("全部宝贝");
                    cateAll.setCateId(null);
                    cateList.add(0,cateAll);
                    tab_adapter = new ShopProductsTabAdapter(getActivity(),cateList);
                    listView_tab.setAdapter(tab_adapter);
                    tab_adapter.setSelected(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception  e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
            }
        });
    }
    private void getProductList(){
        String storeId = UserProvider.getUserInfo().getStoreId();
        // The page number is advanced before the request; onRequestFailed gives it back.
        pageNo++;
        final int generation = listGeneration;
        ServerApiImpl.SINGLETON.getShopProductList(pageNo,pageSize,storeId,"1",productTypeId,null,"1", new CommResponseHandler(){
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                // A reply for a category the user has since left is dropped without touching the
                // list or the spinner.
                if (generation != listGeneration) {
                    return;
                }
                listView.stopLoadMore();
                try {
                    JSONObject data = response.getJSONObject("data");
                    String lists = data.getString("productList");
                    int count=data.getInt("productCount");
                    // The total product count from the server is shown as plain digits;
                    // deleteProduct later parses this text back into a number.
                    tv_count.setText(""+count);
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<ProductSerchInfo.ProductList>>(){}.getType();
                    List<ProductSerchInfo.ProductList> products = gson.fromJson(lists,type);

                    adapter.addAll(products);
                    // A short page marks the end. With pageSize 10, a third page of 7 items turns
                    // load-more off. If the last page holds exactly 10, one more request returns 0
                    // items and then turns it off.
                    if (products.size()<pageSize){
                        listView.setPullLoadEnable(false,false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception  e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
                if (generation != listGeneration) {
                    return;
                }
                listView.stopLoadMore();
                // A failed request gives the page number back, so the next
                // load asks for the same page again.
                if(pageNo>0){pageNo--;}
            }
        });
    }
    /**
     * Shows a confirmation dialog for one product; only the right button acts, deleting the
     * product at the captured adapter position.
     */
    private NiftyDialogBuilder showDelectDialog(Context context, String delectName,final String id,final  int position) {
        NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder.isCancelableOnTouchOutside(true).withDuration(400).TopViewIsShow(false)
                .withMessage("确定要删除产品\n" + delectName)
                .setCustomView(null, getContext()).showButtonsLay(true).setDialogBgImage(R.drawable.icon_client_add_dialog_bg)
                .withEffect(Effectstype.Shake)
                .setRightBtnClick(new OnClickListenerWrapper() {
                    @Override
                    protected void onSingleClick(View v) {
                        deleteProduct(id,position);
                    }
                }).show();
        return dialogBuilder;
    }
    /**
     * Asks the server to delete one product in the user's store. On success it updates the list
     * and the count locally instead of reloading.
     */
    private void deleteProduct(final String id, final int position){
        List<String> deProductList=new ArrayList<String>();
        deProductList.add(id);
        ServerApiImpl.SINGLETON.deleteProduct(UserProvider.getUserInfo().getStoreId(),deProductList, new CommResponseHandler(){
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                try {
                    JSONObject header = response.getJSONObject("header");
                    String istatus = header.getString("istatus");
                    String imsg = header.getString("imsg");
                    // Success is read from the header's istatus being "1". The server's message is
                    // shown whether it succeeded or not.
                    if (istatus.equals("1")){
                        // Uses the position captured when the dialog was opened, so it assumes the
                        // list has not changed since then.
                        adapter.remove(position);
                        int oldCount=Integer.parseInt(tv_count.getText().toString().trim());
                        oldCount--;
                        tv_count.setText(""+oldCount);
                        ToastUtil.showSingleToast(imsg);
                    }else{
                        ToastUtil.showSingleToast(imsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
            }
        });
    }
}
