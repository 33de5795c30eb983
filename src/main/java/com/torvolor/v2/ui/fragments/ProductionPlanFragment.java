/*
 * Shows a paged list of insurance products that the user picks from to build a plan book, with a
 * company filter popup, a keyword search and a draggable history button. The first page loads as
 * soon as the views are set up. Pull-to-refresh always reloads page 1 of the plain listing, while
 * load-more continues either the search or the listing depending on whether a search key is
 * stored. Both request paths parse the response into BaseBean<ProductPlan>, pass the rows to
 * fillData and end in notifyXLVLoadFinish, which allows further load-more only when the last page
 * had items. The plan-book button joins the selected product IDs into a page address, adds the
 * client ID when one was passed in, and opens it in a web view.
 */
package com.torvolor.v2.ui.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolor.v2.MainPageController;
import com.torvolor.v2.data.model.bean.SearchPlanProductsParams;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.CareProduct;
import com.torvolor.v2.data.model.bean.httpresponse.InsuranceComList;
import com.torvolor.v2.data.model.bean.httpresponse.ProductPlan;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.MakeProductPlanAdapter;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.InsuranceCompanyLay;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.DateTimeUtil;
import com.torvolor.v2.utils.KeyBoardUtils;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Also acts as the touch listener for the history image, so that image can be dragged around the
 * screen as well as tapped.
 */
public class ProductionPlanFragment extends BaseFragment implements View.OnTouchListener {

    private ImageView planBookHisIMG;
    private LinearLayout companyLay;
    private TextView companyTV;
    private LinearLayout sercherIm;
    private AppCompatEditText searchEt;
    private XListView xListView;
    private Button makePlanBookBtn;
    private MakeProductPlanAdapter proListAdatper;
    /**
     * Next page to request for the plain listing. It resets to 1 on refresh and goes up after
     * every successful response, so after page 1 succeeds it holds 2.
     */
    private int pageIndex = 1;
    /**
     * Next page to request for a search, kept separately from pageIndex and following the same
     * rules.
     */
    private int number=1;
    /**
     * Tells fillData whether to append or replace, and tells notifyXLVLoadFinish which indicator
     * to stop. Both request methods set it.
     */
    private boolean isLoadMore;
    private InsuranceCompanyLay companyLayMenu;
    private PopupWindow mMenuPop;
    private InsuranceComList.InsuranceCom curSelCompany;
    private String searchWord;
    /**
     * Non-null while the list shows search results, which sends load-more to getProductionSearch.
     * The plain listing clears it.
     */
    private String curSearchKey;
    private boolean isLoad;
    /**
     * isLoading and isSearching block overlapping requests of each kind. Both the success and
     * failure callbacks clear them, so a failed call does not lock out later ones.
     */
    private boolean isLoading;
    private boolean isSearching;
    private List<CareProduct> mcareproduct;
    private String mClientId;
    private int screenWidth;
    private int screenHeight;
    /**
     * Raw screen coordinates of the last touch event, used to work out each drag step.
     */
    private int lastX;
    private int lastY;
    private Boolean isclick;

    @Override
    protected String initToolBarTitle() {
        return "制作计划书";
    }

    @Override
    protected String[] initParamsKeys() {
        // The CLIENT_ID value is read in initViews and added to the plan-book address.
        return new String[]{"CLIENT_ID"};
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_production_plan, null);

        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Both calls look views up in mRootView, so they come after the base call returns the
        // view.
        findViews();
        initViews();
        return view;
    }

    private void findViews() {
        planBookHisIMG = (ImageView) mRootView.findViewById(R.id.iv_planbook_his);
        companyLay = (LinearLayout) mRootView.findViewById(R.id.insurance_company_lay);
        companyTV = (TextView) mRootView.findViewById(R.id.insurance_company);
        searchEt = (AppCompatEditText) mRootView.findViewById(R.id.search_contacts_et);
        sercherIm = (LinearLayout) mRootView.findViewById(R.id.contact_sercher_Im);
        xListView = (XListView) mRootView.findViewById(R.id.lv_production_plan);
        makePlanBookBtn= (Button) mRootView.findViewById(R.id.makePlanBookBtn);
    }

    private void initViews() {
        mClientId = getParamValue("CLIENT_ID");
        // The image has both a touch and a click listener. onTouch returns true after a real drag,
        // which consumes the event so no click fires. It returns false for a tap, so the click
        // reaches the view.
        planBookHisIMG.setOnTouchListener(this);
        planBookHisIMG.setOnClickListener(OnClickListener);
        companyLay.setOnClickListener(OnClickListener);
        sercherIm.setOnClickListener(OnClickListener);
        makePlanBookBtn.setOnClickListener(OnClickListener);
        searchEt.setHint("输入搜索产品名称");
        KeyBoardUtils.hideSoftInput(searchEt);
        initXListView();
        // Initial load: page 1, with no company filter and no search key.
        getMakePlanBookProductList(false);
    }

    private void initXListView() {
        xListView.setPullRefreshEnable(true);
        // Load-more stays off until a page comes back with data, and notifyXLVLoadFinish then
        // turns it on.
        xListView.setPullLoadEnable(false, false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always goes back to page 1 of the plain listing and drops any search
                // that was active.
                getMakePlanBookProductList(false);
            }

            @Override
            public void onLoadMore() {
                if (curSearchKey != null) {
                    getProductionSearch(curSearchKey, true);
                } else {
                    getMakePlanBookProductList(true);
                }
            }
        });
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductPlan.ProductInfoBean item = proListAdatper.getItem(position - 1);
            }
        });
    }

    /**
     * Requests one page of main products (page size 20), filtered by the selected company if there
     * is one. The call is ignored while another listing request is running. Clearing curSearchKey
     * keeps later load-more calls on the listing.
     */
    private void getMakePlanBookProductList(boolean isLoadMore) {
        if (!isLoading) {
            this.isLoadMore = isLoadMore;
            curSearchKey = null;
            if (!isLoadMore) {
                pageIndex = 1;
            }

            SearchPlanProductsParams plistParams = new SearchPlanProductsParams();
            plistParams.setPageNum("" + pageIndex);
            plistParams.setPageSize("20");
            plistParams.setIsMain("Y");
            if (curSelCompany != null) {
                // With no company selected, no company field is sent and all companies are listed.
                plistParams.setProductCompany(curSelCompany.getBrokerCode());
            }
            isLoading = true;
            ServerApiImpl.SINGLETON.getMakePlanBookProductList(getContext(), plistParams, new CommResponseHandler(getActivity()) {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    isLoading = false;
                    // The page counter goes up even when the page is empty, and the check below
                    // relies on that.
                    pageIndex++;
                    BaseBean<ProductPlan> productPlanBaseBean = new Gson().fromJson(response.toString(), new TypeToken<BaseBean<ProductPlan>>() {
                    }.getType());
                    boolean hasData = hasData(productPlanBaseBean);
                    if (hasData) {
                        xListView.setVisibility(View.VISIBLE);
                        ProductPlan data = productPlanBaseBean.getData();
                        List<ProductPlan.ProductInfoBean> productList = data.getProductInfo();
                        fillData(productList);
                    } else if (pageIndex == 2) {//无数据
                        xListView.setVisibility(View.GONE);
                    }

                    // hasData false turns off load-more, for example once the last page has been
                    // passed.
                    notifyXLVLoadFinish(hasData);
                }

                @Override
                public void onRequestFailed(String failReason, int failType) {
                    super.onRequestFailed(failReason, failType);
                    isLoading = false;
                    // After a failure, load-more stays enabled and pageIndex is unchanged, so a
                    // retry asks for the same page again.
                    notifyXLVLoadFinish(true);
                }
            });
        }

    }

    /**
     * Checks each level for null in turn. An empty product list counts as no data, just like a
     * missing one.
     */
    private boolean hasData(BaseBean<ProductPlan> productPlanBaseBean) {
        return productPlanBaseBean != null && productPlanBaseBean.getData() != null && productPlanBaseBean.getData().getProductInfo() != null && productPlanBaseBean.getData().getProductInfo().size() > 0;
    }

    private void updataXLVRefreshTime() {
        xListView.setRefreshTime(DateTimeUtil.formatTime(System.currentTimeMillis(), "HH:mm:ss"));
    }

    private void notifyXLVLoadFinish(boolean hasData) {

        updataXLVRefreshTime();
        if (isLoadMore) {
            xListView.stopLoadMore();
        } else {
            xListView.stopRefresh();
        }
        if (isLoad) {
            xListView.stopLoadMore();
        } else {
            xListView.stopRefresh();
        }
        // Pull-to-load is enabled only when the latest page had items, or after a failed request.
        xListView.setPullLoadEnable(hasData, hasData);

    }

    private void fillData(List<ProductPlan.ProductInfoBean> productList) {

        // The first non-empty result always creates the adapter, even on a load-more call. Later
        // results append or replace according to isLoadMore, which both the product-list and
        // search requests set.
        if (proListAdatper == null) {
            proListAdatper = new MakeProductPlanAdapter(getActivity(), productList);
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
     * Searches products by name with a page size of 100, using number as its page counter. A
     * load-more that arrives while a search is running still closes the load-more indicator, so it
     * does not keep spinning.
     */
    private void getProductionSearch(String key, boolean isLoad) {

        if (!isSearching) {
            this.isLoad = isLoad;
            // Also sets isLoadMore, so fillData appends search pages instead of replacing them.
            this.isLoadMore = isLoad;
            curSearchKey = key;
            if (!isLoad) {
                // A new search (isLoad false) starts again at page 1.
                number = 1;
            }
            String contactsPageSize = "100";//列表条数100
            isSearching = true;
            ServerApiImpl.SINGLETON.SearchPlanProduction(number + "", contactsPageSize, key, new CommResponseHandler() {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    isSearching = false;
                    number++;
                    BaseBean<ProductPlan> productPlanBaseBean = new Gson().fromJson(response.toString(), new TypeToken<BaseBean<ProductPlan>>() {
                    }.getType());
                    boolean hasData = hasData(productPlanBaseBean);
                    if (hasData) {
                        xListView.setVisibility(View.VISIBLE);
                        ProductPlan data = productPlanBaseBean.getData();
                        List<ProductPlan.ProductInfoBean> productList = data.getProductInfo();
                        fillData(productList);
                    } else if (number == 2) {//无数据
                        xListView.setVisibility(View.GONE);
                    }

                    notifyXLVLoadFinish(hasData);
                }

                @Override
                public void onRequestFailed(String failReason, int failType) {
                    super.onRequestFailed(failReason, failType);
                    isSearching = false;
                    notifyXLVLoadFinish(true);
                }
            });
        } else if (isLoad) {
            xListView.stopLoadMore();
        }
    }


    //获取公司列表数据
    private void getInsuranceCompanyData() {
        // The company list is fetched each time the company row is tapped, and the popup is built
        // only after a successful response.
        ServerApiImpl.SINGLETON.getCompanyPlan("2", new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                BaseBean<InsuranceComList> infoBaseBean = new Gson().fromJson(response.toString(), new TypeToken<BaseBean<InsuranceComList>>() {
                }.getType());
                if (infoBaseBean != null && infoBaseBean.getData() != null && infoBaseBean.getData().getDataList() != null) {
                    List<InsuranceComList.InsuranceCom> data = infoBaseBean.getData().getDataList();
                    initPopMean(data);
                }
            }

            // Builds a new company menu on every fetch, wires the selection and confirm callbacks,
            // then shows it under the company row.
            private void initPopMean(List<InsuranceComList.InsuranceCom> data) {
                if (data != null) {
                    companyLayMenu = new InsuranceCompanyLay(getActivity(), data);
                    companyLayMenu.setInsuranceComCallBack(mCallBack);
                    companyLayMenu.setCallback(dialogback);
                    showMainDownPopup();
                }
            }
        });
    }

    private void dismissMenuPop() {
        // mMenuPop is null until the first company list has been shown.
        if (mMenuPop != null) {
            mMenuPop.dismiss();
        }

    }

    private void showMainDownPopup() {
        mMenuPop = new PopupWindow(companyLayMenu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置宽和高
        // A background drawable is set so that touches outside the popup can dismiss it.
        mMenuPop.setBackgroundDrawable(new BitmapDrawable());
        mMenuPop.setAnimationStyle(R.style.DownInOutAnimActivity);
        mMenuPop.setOutsideTouchable(true);
        // Focusable lets the popup take touches and the back key away from the fragment while it
        // is open.
        mMenuPop.setFocusable(true);
        mMenuPop.showAsDropDown(companyLay);
    }

    private SearchContactsFragment.PopupWindowCallback dialogback = new SearchContactsFragment.PopupWindowCallback() {

        @Override
        public void confirm() {
            dismissMenuPop();

        }

    };

    private InsuranceCompanyLay.InsuranceComCallBack mCallBack = new InsuranceCompanyLay.InsuranceComCallBack() {

        @Override
        public void insuranceComData(InsuranceComList.InsuranceCom info) {
            // Stores the chosen company, shows its title, then reloads page 1 of the plain listing
            // with the new filter, which also leaves any search.
            curSelCompany = info;
            companyTV.setText(info.getTitle());
            getMakePlanBookProductList(false);

        }

    };

    private OnClickListenerWrapper OnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_planbook_his:
                    // Opens the plan-book history screen through the controller, using a string
                    // route name.
                    MainPageController.startActivity(getActivity(), "ADBDraftViewControllerHistory", null);
                    break;
                case R.id.insurance_company_lay:
                    getInsuranceCompanyData();
                    break;
                case R.id.contact_sercher_Im:
                    searchWord = searchEt.getText().toString();
                    // Empty input does not search and shows a prompt instead. A real search resets
                    // the company label to show that all companies are covered.
                    if (!TextUtils.isEmpty(searchWord)) {
                        getProductionSearch(searchWord, false);
                        companyTV.setText("全部");
                    } else {
                        Toast.makeText(getContext(), "请输入搜索产品名称", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.makePlanBookBtn:
                    // The adapter is null until the first page with data arrives, so tapping
                    // before then counts as no selection.
                    SparseArray<ProductPlan.ProductInfoBean> selItems = proListAdatper == null ? null : proListAdatper.getCurSelItems();
                    if (selItems != null && selItems.size() > 0) {
                        StringBuilder sb = new StringBuilder("https://app.example/plan/index.html#/planBookDemonstrationR?id=");
                        int size = selItems.size();
                        for (int i = 0; i < size; i++) {
                            // valueAt walks the selection in ascending key order. For IDs 11, 12
                            // and 15 the loop appends "11_12_15", with no underscore after the
                            // last one.
                            ProductPlan.ProductInfoBean product = selItems.valueAt(i);
                            sb.append(product.getProductId());
                            if (i != size - 1) {
                                sb.append("_");
                            }
                        }
                        if (!TextUtils.isEmpty(mClientId)) {
                            // The customer parameter is added only when a client ID was passed to
                            // the fragment.
                            sb.append("&customerId=" + mClientId);
                        }

                        WebViewActivity.startPage(sb.toString(), getActivity());
                    } else {
                        ToastUtil.showSingleToast("请选择保险产品");
                    }
                    break;
            }
        }

    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Screen size is read on every event and used to keep the image inside the screen.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:// 得到手指第一次落点的坐标
                isclick = false;
                // Raw coordinates are relative to the screen, so they do not shift while the view
                // itself moves.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Marks the gesture as a drag. The small-offset check below can undo this.
                isclick = true;
                // 计算移动的距离
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                // Offsets below 2 px count as a tap, so the drag result does not swallow the
                // click. The delta is compared by magnitude on both axes.
                if (Math.abs(dx) < 2 && Math.abs(dy) < 2) {
                    isclick = false;
                }

                // Moves all four edges by the same offset. For left 100, width 50 and dx -120, l
                // becomes -20 and is clamped to 0, with r set to 50.
                int l = v.getLeft() + dx;
                int b = v.getBottom() + dy;
                int r = v.getRight() + dx;
                int t = v.getTop() + dy;
                // 下面判断移动是否超出屏幕
                if (l < 0) {
                    l = 0;
                    r = l + v.getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = t + v.getHeight();
                }
                if (r > screenWidth) {
                    r = screenWidth;
                    l = r - v.getWidth();
                }
                // The bottom is clamped to the full screen height from the display metrics, not to
                // the height of the parent view.
                if (b > screenHeight) {
                    b = screenHeight;
                    t = b - v.getHeight();
                }


                // Moves the view by calling layout directly. A later layout pass of the parent can
                // put it back in its original place.
                v.layout(l, t, r, b);

                // Saves this position so the next move is measured from here and not from where
                // the finger first touched down.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                v.postInvalidate();
                break;
            case MotionEvent.ACTION_UP:

                break;
        }

        // DOWN returns false so the view keeps tracking the gesture. MOVE and UP return whatever
        // the last move decided, so only a drag blocks the click.
        return isclick;
    }

}
