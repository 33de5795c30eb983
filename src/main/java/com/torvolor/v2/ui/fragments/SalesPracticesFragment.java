/*
 * Shows the sales-support screen as a list whose rows are all header views. The adapter reports
 * zero items, so content comes only from the top section with three shortcut entries and, after
 * the first pull-to-load, a section of promoted products fetched from the server. Loading more
 * adds that second section, requests products with promotion set to "Y", parses the JSON with Gson
 * into the section's own nested list, and then turns loading off on both lists. A scroll listener
 * fades the toolbar in while the first row is in view and fades it out otherwise.
 */
package com.torvolor.v2.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.v2.MainPageController;
import com.torvolor.v2.data.model.bean.ProductListParams;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.MMHomeReminedProductsAdapter;
import com.torvolor.v2.ui.pages.BaseActivity;
import com.torvolor.v2.ui.pages.ProductListActivity;
import com.torvolor.v2.ui.pages.ProductionPlanActivity;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class SalesPracticesFragment extends BaseFragment {
    private View part1Frame;
    private XListView mList;
    private XListView part2XListView;
    private TextView part2LookMore;
    /**
     * Fade duration in milliseconds for the toolbar, read in initView from the platform's short
     * animation time.
     */
    private int mShortAnimationDuration;
    /**
     * Adapter of the promoted-product list; it stays null until the first product response
     * arrives, and later responses append to it.
     */
    private MMHomeReminedProductsAdapter reminedProListAdatper;
    /**
     * Toolbar container looked up in addHeaderView; findViewById returns null if the layout lacks
     * the id, which the scroll listener guards against.
     */
    RelativeLayout ToolbarLay;

    private LinearLayout makePlantBooksLay;// 制作计划书

    private LinearLayout clientPortrayalLay;//客户画像

    private LinearLayout productPkLay; //产品PK

    /**
     * Page opened in a WebViewActivity by the guarantee-analysis shortcut.
     */
    private static final String URL_BZ_ANALYSIS =
            "https://portal.example/app/index.html#/familyAnalysisCustomInfoR";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected String[] initParamsKeys() {
        return null;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_salespracties, null);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base call must run first, because initView looks up views through mRootView and
        // expects it to hold the inflated layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return view;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    private void initView() {
        toolbarCenterTitle = (TextView) mRootView.findViewById(R.id.toolbar_center_title);
        toolbarCenterTitle.setText("销售支持");

        mList = (XListView) mRootView.findViewById(R.id.salespracties_xListView);

        // The cast requires the list's parent to be a FrameLayout, otherwise a ClassCastException
        // is thrown; the list is stretched to fill that parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mList.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mList.setLayoutParams(layoutParams);

        // Pull-to-refresh is off and onRefresh is empty, while pull-to-load is on, since loading
        // is what reveals the product section.
        mList.setPullRefreshEnable(false);
        mList.setPullLoadEnable(true, true);
        //工具栏淡入淡出的动画时长
        mShortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        mList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Adds the product section as one more header, then disables loading on the outer
                // list.
                addPart2Views();
                mList.setPullLoadEnable(false, false);
            }
        });


        // An empty adapter: with getCount returning 0, every visible row comes from the header
        // views added below.
        mList.setAdapter(new BaseAdapter() {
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

        addHeaderView();

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (ToolbarLay != null) {
                    // When the first row is in view, the toolbar is shown and faded to full
                    // opacity. On any other first row it fades to transparent and is set to GONE
                    // when that fade ends, so it takes no layout space and no touches.
                    if (firstVisibleItem == 0) {
                        ToolbarLay.setVisibility(View.VISIBLE);
                        ToolbarLay.animate().alpha(1.0f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                // The toolbar is made visible before the fade-in starts, so it
                                // is drawn while its alpha rises.
                                ToolbarLay.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        ToolbarLay.animate().alpha(0.0f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                ToolbarLay.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });

    }

    private void addHeaderView() {
        part1Frame = View.inflate(getContext(), R.layout.include_sales_practies_top_lay, null);
        // The shortcut section is the first header, and its three entries are wired to
        // mOnClickListener below.
        mList.addHeaderView(part1Frame);

        ToolbarLay = (RelativeLayout) mRootView.findViewById(R.id.Toolbar_lay);
        // The footer's loading text is emptied and replaced by an icon, and a click on the footer
        // scrolls the list instead.
        mList.setDefFooterTxt("");//设置加载提示为空
        mList.isSetListener(true);
        mList.setIXListViewFootViewListener(new XListView.IXListViewFootViewListener() {
            @Override
            public void click(boolean t) {
                // smoothScrollBy takes a distance in pixels and a duration in milliseconds, so
                // this moves the list 300 px over 1000 ms.
                mList.smoothScrollBy(300, 1000);
            }
        });
        mList.setFooterDrawable(R.mipmap.icon_client_load_more);

        makePlantBooksLay = (LinearLayout)part1Frame.findViewById(R.id.make_prospectus_lay);
        clientPortrayalLay = (LinearLayout)part1Frame.findViewById(R.id.guarantee_analyze_lay);
        productPkLay = (LinearLayout)part1Frame.findViewById(R.id.product_pk_lay);

        // mOnClickListener is a field initialized when the fragment is constructed, so it is
        // already set when these views are bound.
        makePlantBooksLay.setOnClickListener(mOnClickListener);
        clientPortrayalLay.setOnClickListener(mOnClickListener);
        productPkLay.setOnClickListener(mOnClickListener);


    }

    //刷新底部下拉加载的item
    private void addPart2Views() {
        // Builds the promoted-products section: a nested list, a link to the full product list,
        // and item clicks that open a product detail page.
        View par2Frame = View.inflate(getContext(), R.layout.viewfragm_makemoney_part2, null);
        mList.addHeaderView(par2Frame);
        part2XListView = (XListView) par2Frame.findViewById(R.id.part2XListView);
        part2LookMore = (TextView) par2Frame.findViewById(R.id.part2LookMore);
        part2LookMore.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
                // Opens the product list page with no arguments.
                ProductListActivity.startPage(null, getActivity());
            }
        });
        // The nested list neither refreshes nor loads by pull; the response handler later stops
        // its load state and turns loading off.
        part2XListView.setPullRefreshEnable(false);
        part2XListView.setPullLoadEnable(false, true);
        part2XListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts one row ahead of the adapter, so 1 is subtracted: a tap at
                // position 1 reads product 0.
                final ProductSerchInfo.ProductList product =
                        reminedProListAdatper.getItem(position - 1);

                // The product id is appended to the detail route of the web app, and that page is
                // opened in a WebViewActivity.
                WebViewActivity.startPage("https://portal.example/app/index.html#/productR/productDetailOnlineR/"
                        + product.getProductId(), getActivity());
            }
        });

        // The request starts only after part2XListView is assigned, because the response handler
        // reads that field.
        getReminedProductList();
    }

    private void addReminedProductList(List<ProductSerchInfo.ProductList> productList) {
        // The first response creates the adapter and attaches it to part2XListView, and later
        // responses are appended through addAll.
        if (reminedProListAdatper == null) {
            reminedProListAdatper = new MMHomeReminedProductsAdapter(getActivity(), productList);
            part2XListView.setAdapter(reminedProListAdatper);
        } else {
            reminedProListAdatper.addAll(productList);
        }
    }

    //获取产品列表，promotion为Y
    private void getReminedProductList() {

        ProductListParams plistParams = new ProductListParams();
        // Only products flagged with promotion "Y" are requested.
        plistParams.setPromotion("Y");

        ServerApiImpl.SINGLETON.getProductList(getContext(), plistParams, new CommResponseHandler() {

            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);

                Gson gson = new Gson();

                // The TypeToken keeps the generic type, so Gson builds a ProductSerchInfo for
                // getData instead of a generic map.
                BaseBean<ProductSerchInfo> infoBaseBean = gson.fromJson(response.toString(), new TypeToken<BaseBean<ProductSerchInfo>>() {
                }.getType());
                // A missing bean or missing data adds no products, but the footer handling below
                // still runs.
                if (null != infoBaseBean && null != infoBaseBean.getData()) {
                    ProductSerchInfo data = infoBaseBean.getData();
                    List<ProductSerchInfo.ProductList> productList = data.getProductList();
                    addReminedProductList(productList);
                }

                // Ends the load state and turns loading off on the nested list on every successful
                // response, whether or not products were added.
                part2XListView.stopLoadMore();
                part2XListView.setPullLoadEnable(false, false);
            }


        });
    }

    /*点击事件*/
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the id of the tapped shortcut; any other id does nothing.
            switch (v.getId()) {
                case R.id.make_prospectus_lay: /*制作计划书*/
                    BaseActivity.startPage(getActivity(), ProductionPlanActivity.class);
                    break;
                case R.id.guarantee_analyze_lay: /*保障分析*/
                    WebViewActivity.startPage(URL_BZ_ANALYSIS, getActivity());
                    break;
                case R.id.product_pk_lay: /*产品PK*/
                    // Opens a page by the key "ADBProductCompare" with no parameters.
                    MainPageController.startActivity(getActivity(), "ADBProductCompare", null);
                    break;
                default:
                    break;
            }
        }
    };
}
