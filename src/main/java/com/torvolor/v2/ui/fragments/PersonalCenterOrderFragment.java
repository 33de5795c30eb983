/*
 * Loads the signed-in user's orders into one paged list and lets the user filter and sort them.
 * There are two order kinds, orderType "1" and "2", and each has its own request method (UpData,
 * DownData), response model, adapter and detail page. Clicks on the tabs and filter panels write
 * the filter fields orderState, company and sortByTime. They then reset the page counter and
 * request the first page again. The response handler builds a new adapter on page zero and appends
 * on later pages. Both request methods read these fields and the page counters when they are
 * called, so each handler sets them before it calls.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.InsuranceComList;
import com.torvolor.v2.data.model.bean.httpresponse.OrderList;
import com.torvolor.v2.data.model.bean.httpresponse.OrderUpList;
import com.torvolor.v2.data.provider.CommDataDownload;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.responsehandler.InsurComListRespHandler;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.OrderUpAdapter;
import com.torvolor.v2.ui.adapter.OrderdownAdapter;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Implements both listener interfaces so that findView can register this one object for the
 * checkbox and for every button and radio button. onClick then picks its branch by the clicked
 * view's id.
 */
public class PersonalCenterOrderFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * A single list serves both order kinds. Its adapter is replaced whenever page zero of the
     * other kind arrives.
     */
    private XListView mXListviewup;
    private RadioGroup mRadioGroup;

    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private RadioButton mRadioButton3;

    /**
     * The first three layouts act as tabs for order kinds "1", "2" and "4". The rest are the cells
     * of the status and date panels, and their selected state marks the current choice.
     */
    private LinearLayout mButton1;
    private LinearLayout mButton2;
    private LinearLayout mButton3;
    private LinearLayout mButtonAll;
    private LinearLayout mButtoninthetime;
    private LinearLayout mButtonComplete;
    private LinearLayout mButtonDelete;
    private LinearLayout mButtonDateAll;
    private LinearLayout mButtonDateUp;
    private LinearLayout mButtonDateDown;

    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;

    private ImageView mImageViewall;
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;
    private ImageView mImageViewinthetime;
    private ImageView mImageViewcomplete;
    private ImageView mImageViewdelete;
    private ImageView mImageViewDateAll;
    private ImageView mImageViewDateUp;
    private ImageView mImageViewDataDown;

    private CheckBox mCheckBox;
    private LinearLayout mLinearLayout, mLinearLayoutCompany, mLinearLayoutDate, mLinearLayout1;
    private LinearLayout mLinearLayoutAll;
    private LinearLayout mLinearLayoutnone;

    private GridView mGridViewcompany;
    /**
     * pageNo is the page that UpData sends and pageNumber is the page that DownData sends.
     * onLoadMore increments whichever one belongs to the current order kind.
     */
    private int pageNo = 0;
    private int pageNumber = 0;

    /**
     * Holds "1", "2" or "4". Only "1" and "2" start a request. Every filter handler switches on
     * this value and does nothing for "4".
     */
    private String orderType = "1";
    /**
     * An empty value sends no status filter. The status buttons set it to "1", "2" or "3".
     */
    private String orderState = "";
    /**
     * An empty value means no time sort. The date buttons set it to "1" or "2".
     */
    private String sortByTime = "";
    /**
     * An empty value means every company. Otherwise it holds the broker code picked in the company
     * grid.
     */
    private String company = "";
    /**
     * These three labels are the prefixes of the three radio buttons' text. The handlers add an
     * arrow that shows which panel is open.
     */
    private String CompanyText = "保险公司";
    private String fullState = "全部状态";
    private String dateSequence = "时间排序";
    /**
     * Prefix for the checkbox label, set by each order-kind tab before the checkbox is unchecked,
     * so that onCheckedChanged writes the tab's own text.
     */
    private String ChangeText;

    /**
     * Created only when page zero of its order kind has rows. Later pages are appended to the same
     * instance.
     */
    private OrderUpAdapter mOrderUpAdapter;
    private OrderdownAdapter mOrderdownAdapter;

    @Override
    protected String initToolBarTitle() {
        return "订单";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // Inflates with no parent, so the layout is not attached here. Attaching is left to the
        // caller.
        return inflater.inflate(R.layout.fragment_personal_center_order, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findView reads widgets through mRootView, so it must run after the base call. UpData
        // runs after findView because it uses mXListviewup.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        findView();
        UpData();

        return view;
    }

    /**
     * Position of the checked cell in the company grid, where 0 is the all-companies cell.
     * addGridView restores it each time the grid is rebuilt, so the choice survives a fresh
     * company fetch.
     */
    private int index = 0;

    /**
     * Looks up every widget, then sets visibility and selected states to match the fields'
     * starting values: order kind "1", every status and no time sort. Finally it registers the
     * listeners.
     */
    private void findView() {
        mCheckBox = mRootView.findViewById(R.id.bt_personal_center_order);
        mLinearLayout = mRootView.findViewById(R.id.linearlayout_personal_center);
        mLinearLayout1 = mRootView.findViewById(R.id.linear_personal_center_paixu);
        mLinearLayoutAll = mRootView.findViewById(R.id.linearlayout_order_all);
        mLinearLayoutnone = mRootView.findViewById(R.id.linearlayout_order_none);
        mLinearLayoutDate = mRootView.findViewById(R.id.linearlayout_order_date);

        mLinearLayoutCompany = mRootView.findViewById(R.id.linearlayout_order_company);
        mGridViewcompany = mRootView.findViewById(R.id.gridview_order_company);

        mButton1 = mRootView.findViewById(R.id.bt_personal_center_up);
        mButton2 = mRootView.findViewById(R.id.bt_personal_center_down);
        mButton3 = mRootView.findViewById(R.id.bt_personal_center_car);
        mRadioGroup = mRootView.findViewById(R.id.rg_personal_center_paixu);

        mRadioButton1 = mRootView.findViewById(R.id.rb_personal_center_all);
        mRadioButton2 = mRootView.findViewById(R.id.rb_personal_center_time);
        mRadioButton3 = mRootView.findViewById(R.id.rb_personal_center_company);
        mTextView1 = mRootView.findViewById(R.id.tv_personal_center_bj1);
        mTextView2 = mRootView.findViewById(R.id.tv_personal_center_bj2);
        mTextView3 = mRootView.findViewById(R.id.tv_personal_center_bj3);
        mImageView1 = mRootView.findViewById(R.id.iv_personalcenter_order1);
        mImageView2 = mRootView.findViewById(R.id.iv_personalcenter_order2);
        mImageView3 = mRootView.findViewById(R.id.iv_personalcenter_order3);
        mImageViewall = mRootView.findViewById(R.id.iv_order_all);
        mImageViewinthetime = mRootView.findViewById(R.id.iv_order_inthetime);
        mImageViewcomplete = mRootView.findViewById(R.id.iv_order_complete);
        mImageViewdelete = mRootView.findViewById(R.id.iv_order_delete);
        mImageViewDateAll = mRootView.findViewById(R.id.iv_order_date_all);
        mImageViewDateUp = mRootView.findViewById(R.id.iv_order_time_up);
        mImageViewDataDown = mRootView.findViewById(R.id.iv_order_time_down);

        mButtonAll = mRootView.findViewById(R.id.bt_order_all);
        mButtoninthetime = mRootView.findViewById(R.id.bt_order_inthetime);
        mButtonComplete = mRootView.findViewById(R.id.bt_order_complete);
        mButtonDelete = mRootView.findViewById(R.id.bt_order_delete);
        mButtonDateAll = mRootView.findViewById(R.id.bt_order_date_all);
        mButtonDateUp = mRootView.findViewById(R.id.bt_order_time_up);
        mButtonDateDown = mRootView.findViewById(R.id.bt_order_time_down);

        mXListviewup = mRootView.findViewById(R.id.autolv_order_up);

        // Hides the third tab and closes the status, date and dropdown panels. Only the check
        // images for "all status" and "all dates" show, and only the middle radio marker is
        // visible.
        mButton3.setVisibility(View.GONE);
        mLinearLayoutAll.setVisibility(View.GONE);
        mLinearLayoutDate.setVisibility(View.GONE);
        mImageView2.setVisibility(View.INVISIBLE);
        mImageView3.setVisibility(View.INVISIBLE);
        mImageViewall.setVisibility(View.VISIBLE);
        mImageViewinthetime.setVisibility(View.INVISIBLE);
        mImageViewcomplete.setVisibility(View.INVISIBLE);
        mImageViewdelete.setVisibility(View.INVISIBLE);
        mImageViewDateAll.setVisibility(View.VISIBLE);
        mImageViewDateUp.setVisibility(View.INVISIBLE);
        mImageViewDataDown.setVisibility(View.INVISIBLE);
        mTextView1.setVisibility(View.INVISIBLE);
        mTextView2.setVisibility(View.VISIBLE);
        mTextView3.setVisibility(View.INVISIBLE);


        mButtonAll.setOnClickListener(this);
        mButtoninthetime.setOnClickListener(this);
        mButtonComplete.setOnClickListener(this);
        mButtonDelete.setOnClickListener(this);
        mButtonDateAll.setOnClickListener(this);
        mButtonDateUp.setOnClickListener(this);
        mButtonDateDown.setOnClickListener(this);
        mRadioButton1.setOnClickListener(this);
        mRadioButton2.setOnClickListener(this);
        mRadioButton3.setOnClickListener(this);
        // Marks the first tab, the all-status cell and the all-dates cell as selected, in line
        // with orderType "1", orderState "" and sortByTime "".
        mButton1.setSelected(true);
        mButtonAll.setSelected(true);
        mButtonDateAll.setSelected(true);
        mLinearLayout.setVisibility(View.GONE);
        mLinearLayoutnone.setVisibility(View.GONE);
        mCheckBox.setOnCheckedChangeListener(this);
        mButton1.setOnClickListener(this);
        mButton2.setOnClickListener(this);
        mButton3.setOnClickListener(this);
        ChangeText = "线上产品";
        // Both pull gestures start disabled.
        mXListviewup.setPullRefreshEnable(false);
        mXListviewup.setPullLoadEnable(false, false);
        mXListviewup.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (orderType.equals("1")) {
                    mXListviewup.stopLoadMore();
                } else if (orderType.equals("2")) {
                    mXListviewup.stopLoadMore();
                }
                mXListviewup.stopLoadMore();
            }

            @Override
            public void onLoadMore() {
                if (orderType.equals("1")) {
                    pageNo++;
                    UpData();
                } else if (orderType.equals("2")) {
                    pageNumber++;
                    DownData();
                }
            }
        });
        mXListviewup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // positions are offset by one for the list header
                if (orderType.equals("1")) {
                    String orderupId = mOrderUpAdapter.getItem(position - 1).getOrderId();
                    // Builds the detail address by appending the tapped order's id to a fixed
                    // route and opens it in WebViewActivity. The offline branch below uses a
                    // different route.
                    String UPURL = "https://orders.example/app/index.html#/productOrderDetailR/" + orderupId;
                    WebViewActivity.startPage(UPURL, "true", getActivity());
                } else if (orderType.equals("2") && mOrderdownAdapter != null) {
                    String orderdownId = mOrderdownAdapter.getItem(position - 1).getOrderId();
                    String DOWNURL = "https://orders.example/app/index.html#/productOrderLineDownR/" + orderdownId;
                    WebViewActivity.startPage(DOWNURL, "true", getActivity());
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked == true) {
            mCheckBox.setText(ChangeText + " ∨");
            mLinearLayout.setVisibility(View.VISIBLE);
            mLinearLayout1.setVisibility(View.GONE);
        } else {
            mCheckBox.setText(ChangeText + " ∧");
            mLinearLayout.setVisibility(View.GONE);
            mLinearLayout1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every case id here must match a view that findView registered with this listener. Any
        // other id falls through and nothing happens.
        switch (v.getId()) {
            // Switches to order kind "1", closes all panels and unchecks the dropdown, then
            // reloads from page zero so the handler replaces the adapter. The current filter
            // fields are kept.
            case R.id.bt_personal_center_up: {
                ChangeText = "线上产品";
                mButton1.setSelected(true);
                mButton2.setSelected(false);
                mButton3.setSelected(false);
                mImageView1.setVisibility(View.VISIBLE);
                mImageView2.setVisibility(View.INVISIBLE);
                mImageView3.setVisibility(View.INVISIBLE);
                mLinearLayout.setVisibility(View.GONE);
                mLinearLayoutCompany.setVisibility(View.GONE);
                mLinearLayoutAll.setVisibility(View.GONE);
                mLinearLayoutDate.setVisibility(View.GONE);
                mCheckBox.setChecked(false);
                orderType = "1";
                pageNo = 0;
                UpData();
            }
            break;

            // Switches to order kind "2" and closes the panels. DownData then sends pageNumber,
            // the counter for this kind, as the page.
            case R.id.bt_personal_center_down: {
                ChangeText = "线下产品";
                mButton2.setSelected(true);
                mButton1.setSelected(false);
                mButton3.setSelected(false);
                mLinearLayout.setVisibility(View.GONE);
                mCheckBox.setChecked(false);
                mImageView1.setVisibility(View.INVISIBLE);
                mImageView2.setVisibility(View.VISIBLE);
                mImageView3.setVisibility(View.INVISIBLE);
                mLinearLayoutCompany.setVisibility(View.GONE);
                mLinearLayoutAll.setVisibility(View.GONE);
                mLinearLayoutDate.setVisibility(View.GONE);
                orderType = "2";
                pageNo = 0;
                DownData();
            }
            break;

            // Sets kind "4" and updates the tab and the label text, but sends no request, so the
            // list keeps whatever it showed before.
            case R.id.bt_personal_center_car: {
                ChangeText = "车险";
                mButton3.setSelected(true);
                mButton1.setSelected(false);
                mButton2.setSelected(false);
                mLinearLayout.setVisibility(View.GONE);
                mCheckBox.setChecked(false);
                mImageView1.setVisibility(View.INVISIBLE);
                mImageView2.setVisibility(View.INVISIBLE);
                mImageView3.setVisibility(View.VISIBLE);
                orderType = "4";
            }
            break;

            // Opens the company panel. It hides the list and the empty view while the grid is
            // shown, then fetches the companies so that addGridView can fill the grid.
            case R.id.rb_personal_center_all: {
                mRadioButton1.setText(CompanyText + " ∧");
                mRadioButton2.setText(fullState + " ↑");
                mRadioButton3.setText(dateSequence + " ↑");
                mTextView1.setVisibility(View.VISIBLE);
                mTextView2.setVisibility(View.INVISIBLE);
                mTextView3.setVisibility(View.INVISIBLE);
                mXListviewup.setVisibility(View.GONE);
                mLinearLayoutnone.setVisibility(View.GONE);

                mLinearLayoutAll.setVisibility(View.GONE);
                mLinearLayoutDate.setVisibility(View.GONE);
                mLinearLayoutCompany.setVisibility(View.VISIBLE);
                mGridViewcompany.setVisibility(View.VISIBLE);
                getCompany();
            }
            break;

            // Opens the status panel and hides the list and the empty view. A status choice below
            // closes the panel and reloads.
            case R.id.rb_personal_center_time: {
                mRadioButton1.setText(CompanyText + " ∨");
                mRadioButton2.setText(fullState + " ↓");
                mRadioButton3.setText(dateSequence + " ↑");
                mTextView2.setVisibility(View.VISIBLE);
                mTextView1.setVisibility(View.INVISIBLE);
                mTextView3.setVisibility(View.INVISIBLE);

                mLinearLayoutCompany.setVisibility(View.GONE);
                mLinearLayoutAll.setVisibility(View.VISIBLE);
                mLinearLayoutDate.setVisibility(View.GONE);
                mButtonAll.setClickable(true);
                mXListviewup.setVisibility(View.GONE);
                mLinearLayoutnone.setVisibility(View.GONE);
                mLinearLayoutnone.setVisibility(View.GONE);
            }
            break;

            // Opens the date-sort panel and hides the list and the empty view. A date choice below
            // closes it.
            case R.id.rb_personal_center_company: {
                mRadioButton1.setText(CompanyText + " ∨");
                mRadioButton2.setText(fullState + " ↑");
                mRadioButton3.setText(dateSequence + " ↓");
                mTextView3.setVisibility(View.VISIBLE);
                mTextView1.setVisibility(View.INVISIBLE);
                mTextView2.setVisibility(View.INVISIBLE);

                mLinearLayoutAll.setVisibility(View.GONE);
                mLinearLayoutDate.setVisibility(View.VISIBLE);
                mLinearLayoutCompany.setVisibility(View.GONE);
                mXListviewup.setVisibility(View.GONE);
                mLinearLayoutnone.setVisibility(View.GONE);
                mLinearLayoutnone.setVisibility(View.GONE);
            }
            break;

            // Each status button follows the same steps: set the label, select only its own cell,
            // show only its own check image, close the panel, set orderState, then reload page
            // zero. For example, the completed button sets orderState "2", and with orderType "1"
            // UpData runs with pageNo 0, so the handler builds a fresh adapter.
            case R.id.bt_order_all: {
                fullState = "\u5168\u90e8\u72b6\u6001";
                mRadioButton2.setText(fullState + " ↑");
                mButtonAll.setSelected(true);
                mButtoninthetime.setSelected(false);
                mButtonComplete.setSelected(false);
                mButtonDelete.setSelected(false);
                mLinearLayoutAll.setVisibility(View.GONE);
                mImageViewall.setVisibility(View.VISIBLE);
                mImageViewinthetime.setVisibility(View.INVISIBLE);
                mImageViewcomplete.setVisibility(View.INVISIBLE);
                mImageViewdelete.setVisibility(View.INVISIBLE);
                orderState = "";
                // UpData shows the list straight away. DownData shows it only when its response
                // has rows.
                switch (orderType) {
                    case "1": {
                        pageNo = 0;
                        UpData();
                    }
                    break;

                    case "2": {
                        pageNo = 0;
                        DownData();
                    }
                    break;

                    case "4":
                        break;
                }
            }
            break;

            // orderState "1" is the status code this button sends.
            case R.id.bt_order_inthetime: {
                fullState = "处理中";
                mRadioButton2.setText(fullState + " ↑");
                mButtonAll.setSelected(false);
                mButtoninthetime.setSelected(true);
                mButtonComplete.setSelected(false);
                mButtonDelete.setSelected(false);
                mLinearLayoutAll.setVisibility(View.GONE);
                mImageViewall.setVisibility(View.INVISIBLE);
                mImageViewinthetime.setVisibility(View.VISIBLE);
                mImageViewcomplete.setVisibility(View.INVISIBLE);
                mImageViewdelete.setVisibility(View.INVISIBLE);
                orderState = "1";
                switch (orderType) {
                    case "1": {
                        pageNo = 0;
                        UpData();
                    }
                    break;

                    case "2": {
                        pageNo = 0;
                        DownData();
                    }
                    break;
                    case "4":
                        break;
                }
            }
            break;

            case R.id.bt_order_complete: {
                fullState = "已完成";
                mRadioButton2.setText(fullState + " ↑");
                mButtonAll.setSelected(false);
                mButtoninthetime.setSelected(false);
                mButtonComplete.setSelected(true);
                mButtonDelete.setSelected(false);
                mLinearLayoutAll.setVisibility(View.GONE);
                mImageViewall.setVisibility(View.INVISIBLE);
                mImageViewinthetime.setVisibility(View.INVISIBLE);
                mImageViewcomplete.setVisibility(View.VISIBLE);
                mImageViewdelete.setVisibility(View.INVISIBLE);
                orderState = "2";
                switch (orderType) {
                    case "1": {
                        pageNo = 0;
                        UpData();
                    }
                    break;

                    case "2": {
                        pageNo = 0;
                        DownData();
                    }
                    break;
                    case "4":
                        break;
                }
            }
            break;

            // orderState "3" is the status code this button sends.
            case R.id.bt_order_delete: {
                fullState = "已作废";
                mRadioButton2.setText(fullState + " ↑");
                mButtonAll.setSelected(false);
                mButtoninthetime.setSelected(false);
                mButtonComplete.setSelected(false);
                mButtonDelete.setSelected(true);
                mLinearLayoutAll.setVisibility(View.GONE);
                mImageViewall.setVisibility(View.INVISIBLE);
                mImageViewinthetime.setVisibility(View.INVISIBLE);
                mImageViewcomplete.setVisibility(View.INVISIBLE);
                mImageViewdelete.setVisibility(View.VISIBLE);
                orderState = "3";
                switch (orderType) {
                    case "1": {
                        pageNo = 0;
                        UpData();
                    }
                    break;

                    case "2": {
                        pageNo = 0;
                        DownData();
                    }
                    break;
                    case "4":
                        break;
                }
            }
            break;

            // Clears the time sort. Unlike the up and down cases, this case shows the list itself,
            // so the list comes back even for kind "4", which sends no request.
            case R.id.bt_order_date_all: {
                dateSequence = "\u5168\u90e8\u72b6\u6001";
                mRadioButton3.setText(dateSequence + " ↓");
                mButtonDateAll.setSelected(true);
                mButtonDateUp.setSelected(false);
                mButtonDateDown.setSelected(false);
                mLinearLayoutDate.setVisibility(View.GONE);
                mImageViewDateAll.setVisibility(View.VISIBLE);
                mImageViewDateUp.setVisibility(View.GONE);
                mImageViewDataDown.setVisibility(View.GONE);
                mXListviewup.setVisibility(View.VISIBLE);
                mLinearLayoutnone.setVisibility(View.GONE);

                // An empty sortByTime means the request carries no time sort.
                sortByTime = "";
                switch (orderType) {
                    case "1": {
                        pageNo = 0;
                        UpData();
                    }
                    break;

                    case "2": {
                        pageNo = 0;
                        DownData();
                    }
                    break;
                    case "4":
                        break;
                }
            }
            break;

            // sortByTime "1" is the value this button sends. The list comes back through UpData or
            // through DownData's response handler.
            case R.id.bt_order_time_up: {
                dateSequence = "\u65f6\u95f4\u5347\u5e8f";
                mRadioButton3.setText(dateSequence + " ↓");
                mButtonDateAll.setSelected(false);
                mButtonDateUp.setSelected(true);
                mButtonDateDown.setSelected(false);
                mLinearLayoutDate.setVisibility(View.GONE);
                mImageViewDateAll.setVisibility(View.GONE);
                mImageViewDateUp.setVisibility(View.VISIBLE);
                mImageViewDataDown.setVisibility(View.GONE);

                sortByTime = "1";
                switch (orderType) {
                    case "1": {
                        pageNo = 0;
                        UpData();
                    }
                    break;

                    case "2": {
                        pageNo = 0;
                        DownData();
                    }
                    break;
                    case "4":
                        break;
                }

            }
            break;

            // sortByTime "2" is the value this button sends. The rest matches the up case.
            case R.id.bt_order_time_down: {
                dateSequence = "\u65f6\u95f4\u964d\u5e8f";
                mRadioButton3.setText(dateSequence + " ↓");
                mButtonDateAll.setSelected(false);
                mButtonDateUp.setSelected(false);
                mButtonDateDown.setSelected(true);
                mLinearLayoutDate.setVisibility(View.GONE);
                mImageViewDateAll.setVisibility(View.GONE);
                mImageViewDateUp.setVisibility(View.GONE);
                mImageViewDataDown.setVisibility(View.VISIBLE);

                sortByTime = "2";
                switch (orderType) {
                    case "1": {
                        pageNo = 0;
                        UpData();
                    }
                    break;

                    case "2": {
                        pageNo = 0;
                        DownData();
                    }
                    break;
                    case "4":
                        break;
                }
            }
            break;
        }
    }

    /**
     * Fetches the insurance companies and builds the grid only when the response, its data and its
     * list are all present. Otherwise the grid keeps its old contents.
     */
    private void getCompany() {
        CommDataDownload.getInsurComList(getActivity(), new InsurComListRespHandler() {
            @Override
            public void onRequestSuccess(BaseBean<InsuranceComList> infoBaseBean) {
                if (infoBaseBean == null || infoBaseBean.getData() == null || infoBaseBean.getData().getDataList() == null) {
                    return;
                }
                InsuranceComList data = infoBaseBean.getData();
                List<InsuranceComList.InsuranceCom> dataList = data.getDataList();
                addGridView(dataList);
            }
        });
    }

    private void addGridView(final List<InsuranceComList.InsuranceCom> dataList) {
        // the first cell stands for all companies, the rest follow the list
        String[] arrCompany = new String[dataList.size() + 1];
        arrCompany[0] = "全部";
        for (int i = 1; i <= dataList.size(); i++) {
            arrCompany[i] = dataList.get(i - 1).getTitle();
        }

        // Each cell uses the given item layout, and the text goes into the view with the given id.
        ArrayAdapter<Object> aryAdapter = new ArrayAdapter<>(getContext(), R.layout.item_rv_insurance_company, R.id.insurance_company_item_tv, arrCompany);
        mGridViewcompany.setAdapter(aryAdapter);
        // Checks again the cell picked last time, which is kept in index.
        mGridViewcompany.setItemChecked(index, true);
        mGridViewcompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position so that the next rebuild checks this cell.
                index = position;
                String id1 = "";
                // Position 0 clears the company filter and restores the default label. Any other
                // position maps back to dataList at position minus one, because of the leading all
                // cell.
                if (position == 0) {
                    id1 = "";
                    CompanyText = "保险公司";
                    mRadioButton1.setText(CompanyText);

                } else {
                    CompanyText = dataList.get(position - 1).getTitle();
                    mRadioButton1.setText(CompanyText);
                    // The broker code, not the title, is the value sent as the company filter.
                    id1 = dataList.get(position - 1).getBrokerCode();
                }
                // Hides the grid after a choice. The list reappears through UpData, or through
                // DownData's handler when rows arrive.
                mGridViewcompany.setVisibility(View.GONE);
                company = id1;
                switch (orderType) {
                    case "1": {
                        pageNo = 0;
                        UpData();
                    }
                    break;

                    case "2": {
                        pageNo = 0;
                        DownData();
                    }
                    break;
                    case "4":
                        break;
                }
            }
        });
    }

    /**
     * Shows the list, then requests orders for the current user with the current kind, status,
     * time sort, company, a page size of "300" and pageNo. The handler parses the JSON with Gson
     * into OrderUpList and then updates the list or the empty view.
     */
    private void UpData() {
        mXListviewup.setVisibility(View.VISIBLE);
        ServerApiImpl.SINGLETON.getOrderListup(getContext(), UserProvider.getUserInfo().getRegId(), orderType, orderState, sortByTime, company, "300", pageNo + "", new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                // Turns the JSONObject back into text so that Gson can map it onto the model
                // class.
                String JSONTEXT1 = response.toString();
                Gson gson1 = new Gson();
                OrderUpList orderUpList = gson1.fromJson(JSONTEXT1, OrderUpList.class);
                OrderUpList.DataBean data = orderUpList.getData();
                List<OrderUpList.DataBean.OrderInfoBean> orderInfo = data.getOrderInfo();
                // When the order list is missing, the handler returns and leaves the views as they
                // were.
                if (orderInfo == null) {
                    return;
                }
                // Any empty page, including a later one reached by load more, switches to the
                // empty view and hides the list.
                if (orderInfo.size() == 0) {
                    mLinearLayoutnone.setVisibility(View.VISIBLE);
                    mXListviewup.setVisibility(View.GONE);
                } else {
                    mLinearLayoutnone.setVisibility(View.GONE);
                    mXListviewup.setVisibility(View.VISIBLE);
                    // Page zero replaces the adapter. A later page appends to the existing adapter
                    // and ends the load-more indicator.
                    if (pageNo == 0) {
                        mOrderUpAdapter = new OrderUpAdapter(getContext(), orderInfo);
                        mXListviewup.setAdapter(mOrderUpAdapter);
                    } else {
                        mOrderUpAdapter.addAll(orderInfo);
                        mXListviewup.stopLoadMore();
                    }
                }

            }
        });
    }

    /**
     * Works like UpData but for kind "2". It uses OrderList, OrderdownAdapter and pageNumber, and
     * it does not show the list before the request.
     */
    private void DownData() {
        ServerApiImpl.SINGLETON.getOrderList(getContext(), UserProvider.getUserInfo().getRegId(), orderType, orderState, sortByTime, company, "300", pageNumber + "", new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                String JSONTEXT = response.toString();
                Gson gson = new Gson();
                OrderList orderList = gson.fromJson(JSONTEXT, OrderList.class);
                OrderList.DataBean data = orderList.getData();
                List<OrderList.DataBean.OrderInfoBean> orderInfo = data.getOrderInfo();
                // When the order list is missing, the handler returns and leaves the views as they
                // were.
                if (orderInfo == null) {
                    return;
                }
                if (orderInfo.size() == 0) {
                    mLinearLayoutnone.setVisibility(View.VISIBLE);
                    mXListviewup.setVisibility(View.GONE);
                } else {
                    mLinearLayoutnone.setVisibility(View.GONE);
                    mXListviewup.setVisibility(View.VISIBLE);
                    // pageNumber decides whether to replace or append. A value of zero builds
                    // mOrderdownAdapter, which the item-click handler needs for kind "2".
                    if (pageNumber == 0) {
                        mOrderdownAdapter = new OrderdownAdapter(getContext(), orderInfo);
                        mXListviewup.setAdapter(mOrderdownAdapter);
                    } else {
                        mOrderdownAdapter.addAll(orderInfo);
                        mXListviewup.stopLoadMore();
                    }
                }

            }
        });
    }
}
