/*
 * Shows the signed-in user's shop home page: shop name, tags, bulletin, avatar, verification mark
 * and a product list, with an empty-state panel when there are no products. onCreateView looks up
 * the views and wires their clicks, and onResume requests the shop data. The success callback
 * parses the storeInfo, product and audit parts with Gson, adds a floating share button, picks the
 * list or empty panel, then calls initData to rebuild the adapter and header text. The static
 * shopAudit set by that callback gates the shop-manage click, and onStop hides the floating
 * window.
 */
package com.torvolor.v2.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;
import com.torvolor.v2.data.model.bean.httpresponse.ShopAuditInformation;
import com.torvolor.v2.data.model.bean.httpresponse.ShopInfo;
import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.MMHomeReminedProductsAdapter;
import com.torvolor.v2.ui.dialoglayout.Shop2CodeDialogLay;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.widgets.CircleImageView;
import com.torvolor.v2.ui.widgets.MarqueeTextView;
import com.torvolor.v2.ui.widgets.XListView.AutoHeightXListview;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.DialogUtil;
import com.torvolor.v2.utils.FloatWindowUtils;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.StringUtil;
import com.torvolor.v2.utils.ToastUtil;
import com.torvolor.v2.utils.WeixinShareManager;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ShopMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and outlives this fragment; null until a response
     * has been parsed, and onClick treats null as "still loading".
     */
    public static ShopAuditInformation shopAudit;
    private FrameLayout ll_shop_manage;
    private LinearLayout
            ll_shop_preview,
            ll_all_products,
            ll_shop_2code;
    private View view_line_listview_top;
    private AutoHeightXListview listView;
    /**
     * Replaced by Gson on each successful response and handed to a fresh adapter in initData.
     */
    List<ProductSerchInfo.ProductList> productList;
    /**
     * Parsed from the storeInfo part of the response; initData, the header text and the share
     * button's click all read it, so they must not run before a response arrives.
     */
    private ShopInfo shopInfo;
    /**
     * Assigned from the user's profile only in initData, that is after a successful load; getData
     * sends its current value and the manage click refuses to open while it is null.
     */
    String storeId;
    private TextView tv_name;
    private TextView
            tv_tag1,
            tv_tag2,
            tv_tag3;
    private TextView
            tv_empty,
            btn_empty;
    MarqueeTextView tv_announce;
    private CircleImageView headerIMG;
    private ImageView authMark;
    LinearLayout ll_empty;

    MMHomeReminedProductsAdapter adapter;
    /**
     * Remembered so initData can remove the previous spacer before adding a new one, keeping a
     * single footer after repeated loads.
     */
    private View footerSpacer;
    @Override
    protected String initToolBarTitle() {
        return "个人店铺";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_shop_main,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViews looks everything up in mRootView, so it must run after the base call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On later resumes shopInfo is already set, so the share button comes back at once; on the
        // first resume the success callback adds it instead.
        if(shopInfo != null){
            initFloatButton();
        }
        // Reloads on every resume, so the product list and header reflect changes made on the
        // pages opened from here.
        getData();
    }


    @Override
    public void onStop() {
        super.onStop();
        FloatWindowUtils.hideWindow();
    }

    private void findViews() {
        tv_name = (TextView) mRootView.findViewById(R.id.shop_main_tv_name);
        tv_tag1 = (TextView) mRootView.findViewById(R.id.shop_main_tv_tag_1);
        tv_tag2 = (TextView) mRootView.findViewById(R.id.shop_main_tv_tag_2);
        tv_tag3 = (TextView) mRootView.findViewById(R.id.shop_main_tv_tag_3);
        tv_announce = (MarqueeTextView) mRootView.findViewById(R.id.shop_main_tv_announce);
        headerIMG = (CircleImageView) mRootView.findViewById(R.id.headerIMG);
        authMark = (ImageView) mRootView.findViewById(R.id.authMark);
        // Level "3" shows the active verification icon, any other level the disabled one; without
        // user info the layout's own image stays.
        if(UserProvider.getUserInfo()!=null){
            String level = UserProvider.getUserInfo().getApprovedLevel();
            if(level.equals("3")){
                authMark.setImageResource(R.mipmap.ic_v);
            }else{
                authMark.setImageResource(R.mipmap.ic_v_disable);
            }
        }
        // 空产品布局
        ll_empty = (LinearLayout) mRootView.findViewById(R.id.shop_main_empty);
        tv_empty = (TextView) mRootView.findViewById(R.id.promote_tv_book_empty);
        btn_empty = (TextView) mRootView.findViewById(R.id.promote_book_back_home);
        btn_empty.setText("添加产品");
        btn_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state button opens the product market page so the user can add
                // products.
                CommActivity.startPage("ADBDistributionViewControllerManageProductMarket",null,getActivity());
            }
        });
        tv_empty.setText("空空如也，快来添加产品，开始赚钱吧！");


        ll_shop_manage = (FrameLayout) mRootView.findViewById(R.id.main_menu_headerLay);
        ll_all_products = (LinearLayout) mRootView.findViewById(R.id.shop_main_ll_all_products);
        ll_shop_preview = (LinearLayout) mRootView.findViewById(R.id.shop_main_ll_preview);
        ll_shop_2code = (LinearLayout) mRootView.findViewById(R.id.shop_main_ll_2code);

        ll_shop_manage.setOnClickListener(this);
        ll_all_products.setOnClickListener(this);
        ll_shop_preview.setOnClickListener(this);
        ll_shop_2code.setOnClickListener(this);

        view_line_listview_top = mRootView.findViewById(R.id.shop_main_line_listview_top);
        listView = (AutoHeightXListview) mRootView.findViewById(R.id.shop_main_listview);
        // Pull-to-refresh and load-more are both off, which is why the listener below has empty
        // callbacks.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false, false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code shifts position down by one before indexing, so position 1 maps to
                // product 0; with 3 products, a click at position 4 (the footer spacer) gives 3 >=
                // 3 and is ignored.
                if (position - 1 >= adapter.getCount()) {
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("isShowTitle", "false");
                // Opens the product's detail web page by its product id, with the page title
                // hidden.
                params.put("url", "https://app.storefront.example/adb/index.html#/productR/productDetailOnlineR/" + adapter.getItem(position-1).getProductId());
                CommActivity.startPage("ADBWeb",params,getActivity());
            }
        });
    }

    /**
     * 0 shows the empty panel and 1 shows the list; any other value falls back to the empty panel.
     */
    private void switchTo(int type) {
        switch (type){
            case 0:
                ll_empty.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            case 1:
                ll_empty.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            default:
                ll_empty.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
        }
    }

    private void initViews() {
        // The avatar is loaded only when a path exists; otherwise the layout's default image
        // stays.
        showNewHeader(UserProvider.getUserHeader());
    }

    private void showNewHeader(String path) {
        if (!TextUtils.isEmpty(path)) {
            new ImageProviderGlid().displayImage(getActivity(),path,headerIMG,R.mipmap.icon_head_im,R.mipmap.icon_head_im);
        }
    }

    /**
     * Dereferences shopInfo and the user profile, so it is only called from the success callback
     * after shopInfo has been parsed.
     */
    private void initData() {
        storeId = UserProvider.getUserInfo().getStoreId();
        // A new adapter is created on every load rather than refreshing the old one.
        adapter = new MMHomeReminedProductsAdapter(getActivity(),productList);
        listView.setAdapter(adapter);
        if (footerSpacer != null) {
            listView.removeFooterView(footerSpacer);
        }
        View view = new View(getActivity());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 40);
        view.setLayoutParams(lp);
        view.setBackgroundColor(Color.WHITE);
        listView.addFooterView(view);
        footerSpacer = view;

        UserInfo userInfo = UserProvider.getUserInfo();
        // Falls back to the user's own name when StringUtil.isNull reports no shop name.
        if (!StringUtil.isNull(shopInfo.getName())) {
            tv_name.setText("欢迎光临" + shopInfo.getName() + "的店铺");
        } else {
            tv_name.setText("欢迎光临" + userInfo.getName() + "的店铺");
        }
        if (shopInfo.getLables() != null) {
            // The cases fall through: 3 labels fill tag3, tag2 and tag1; 2 labels, e.g. ["a","b"],
            // set tag2 to "  b  " and tag1 to "  a  ". Zero or more than three labels set nothing,
            // and tags are never cleared, so text from an earlier load can remain.
            switch (shopInfo.getLables().size()) {
                case 3:
                    tv_tag3.setText("  " + shopInfo.getLables().get(2) + "  ");
                case 2:
                    tv_tag2.setText("  " + shopInfo.getLables().get(1) + "  ");
                case 1:
                    tv_tag1.setText("  " + shopInfo.getLables().get(0) + "  ");
                    break;

            }
        }
        // An empty bulletin leaves whatever the announcement view already shows.
        if (!shopInfo.getBulletin().equals("")) {
            tv_announce.setText("公告：" + shopInfo.getBulletin());
        }
    }

    private void getData() {
        ServerApiImpl.SINGLETON.getShopMainData(storeId,
                new CommResponseHandler() {
                    @Override
                    public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onRequestSuccess(statusCode, headers, response);
                        try {
                            // A missing data, product, storeInfo or audit key throws
                            // JSONException, which is only printed, so the screen keeps its
                            // previous state.
                            JSONObject data = response.getJSONObject("data");
                            String products = data.getString("product");
                            String stores = data.getString("storeInfo");
                            String audits = data.getString("audit");
                            Gson gson = new Gson();
                            shopInfo = gson.fromJson(stores, ShopInfo.class);
                            //添加浮窗
                            initFloatButton();
                            // The anonymous TypeToken subclass keeps the List element type that
                            // erasure would otherwise lose, so Gson builds ProductList objects.
                            Type type = new TypeToken<List<ProductSerchInfo.ProductList>>() {
                            }.getType();
                            productList = gson.fromJson(products, type);
                            shopAudit = gson.fromJson(audits,ShopAuditInformation.class);

                            // The divider above the list is only hidden here, when products exist,
                            // and never shown again by this code.
                            if(productList.size() == 0){
                                switchTo(0);
                            }else{
                                view_line_listview_top.setVisibility(View.GONE);
                                switchTo(1);
                            }
                            // Runs after the list/empty switch, so the adapter and header are
                            // rebuilt on both paths.
                            initData();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestFailed(String failReason, int failType) {
                        // Failure only goes to the base handler; the page keeps its current
                        // content.
                        super.onRequestFailed(failReason, failType);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_menu_headerLay:
                // Because shopAudit is static, a value left by an earlier instance also lets this
                // through.
                if(shopAudit == null){
                    ToastUtil.showSingleToast("请稍等");
                    return;
                }
                if (storeId == null){
                    ToastUtil.showSingleToast("店铺id为空");
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("shop_id",storeId);
                CommActivity.startPage("ADBDistributionViewControllerManage",params,getActivity());
                break;
            case R.id.shop_main_ll_all_products:
                //全部产品
                CommActivity.startPage("ADBDistributionViewControllerProducts",null,getActivity());
                break;
            case R.id.shop_main_ll_preview:
                //预览
                HashMap<String, String> params2 = new HashMap<>();
                // The preview URL uses the store id from the current profile, not the storeId
                // field.
                String url = "https://app.storefront.example/adb/index.html#/shopPreviewR/"+UserProvider.getUserInfo().getStoreId();
                params2.put("url",url);
                params2.put("isShowTitle","false");
                CommActivity.startPage("ADBWeb",params2,getActivity());
                break;
            case R.id.shop_main_ll_2code:
                //二维码
                show2codeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the shop QR-code dialog: the code image is loaded from a URL with the store id, and
     * long-pressing it opens the shop preview page.
     */
    private void show2codeDialog () {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        Shop2CodeDialogLay dialogView = new Shop2CodeDialogLay(getActivity(),dialogBuilder);
        dialogView.setOnCodeLongClickListener(new Shop2CodeDialogLay.CodeDialogClickListener() {
            @Override
            public void onLongClick(View view) {
                HashMap<String, String> params = new HashMap<>();
                String url = "https://app.storefront.example/adb/index.html#/shopPreviewR/"+ UserProvider.getUserInfo().getStoreId();
                params.put("url",url);
                // Unlike the preview button, this passes no isShowTitle, so the web page's title
                // setting is left to the page's default.
                CommActivity.startPage("ADBWeb",params,getActivity());
            }
        });
        ImageView dialog_iv = (ImageView) dialogView.findViewById(R.id.dl_2code_dialog_iv);
        String codeUrl = "https://app.storefront.example/pub/qrcode?shop="+ UserProvider.getUserInfo().getStoreId();
        // The hint color is used both while loading and on error.
        new ImageProviderGlid().displayImage(getActivity(),codeUrl,dialog_iv,R.color.comm_hint_color,R.color.comm_hint_color);

        // The dialog shows only the custom view: no title, message or buttons, and a tap outside
        // cancels it.
        dialogBuilder
                .withTitle(null)
                .setDialogBgImage(R.drawable.icon_client_add_dialog_bg)
                .isCancelableOnTouchOutside(true)
                .showButtonsLay(false)
                .withEffect(Effectstype.Shake)
                .TopViewIsShow(false)
                .withTitle(null)
                .withDuration(400)
                .withMessage(null)
                .setCustomView(dialogView, getActivity())
                .withEffect(Effectstype.Fadein)
                .withRightBtnText(null)
                .withLeftBtnText(null)
                .show();
    }



    /**
     * Inflates a new floating share button on each call; the share content is built at click time
     * from the current shopInfo and profile.
     */
    private void initFloatButton() {
        View floatView = View.inflate(getContext(), R.layout.include_float_btn, null);
        ImageView floatBtn = (ImageView) floatView.findViewById(R.id.floatBtn);
        floatBtn.setImageResource(R.mipmap.share);
        floatBtn.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
                UserInfo userInfo = UserProvider.getUserInfo();
                WeixinShareManager.ShareContent shareContent = new WeixinShareManager.ShareContent();
                shareContent.contentType = "ADBContentMediaTypeNews";
                // The share title matches the header text but always uses the shop name, with no
                // fallback to the user's name.
                shareContent.title = "欢迎光临"+shopInfo.getName()+"的店铺";
                shareContent.desc = "这是我的优选保险产品店铺，最好的保障和关爱都在这里了！";
                shareContent.imgUrl = R.mipmap.icon_shop_share;
                // The share link, like the preview and QR links, is keyed by the store id from the
                // current profile.
                shareContent.targetUrl = "https://app.storefront.example/adb/share.html#/shopShareR/"+UserProvider.getUserInfo().getStoreId();
                DialogUtil.showShareDialog(getActivity(),shareContent);
            }
        });

        // Shown through FloatWindowUtils; onStop hides it, and onResume or the next successful
        // load shows it again.
        FloatWindowUtils.showFloatWindow(floatView,-1,-1,-1,-1,-1,-88);
    }

}
