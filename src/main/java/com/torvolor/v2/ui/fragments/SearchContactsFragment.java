/*
 * Lets the user search their clients. A keyword from the search field and an optional insurance
 * company code are sent to the server, and the first page of up to 50 results is parsed with Gson.
 * Matches are shown in an indexed sticky list; when none come back, an empty-state layout with an
 * add-client button is shown instead. The company code comes from a drop-down popup built from a
 * company list fetched each time the selector is tapped, and picking an entry stores its broker
 * code for the next search. A search runs on creation, on the search icon and on the keyboard's
 * search action, and tapping a client opens its info page.
 */
package com.torvolor.v2.ui.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.CustomerInfo;
import com.torvolor.v2.data.model.bean.httpresponse.InsuranceComList;
import com.torvolor.v2.data.provider.CommDataDownload;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.responsehandler.InsurComListRespHandler;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.ClientCompatAdapter;
import com.torvolor.v2.ui.dialoglayout.AddClientDialog;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.widgets.IndexableStickyListView.IndexEntity;
import com.torvolor.v2.ui.widgets.IndexableStickyListView.IndexableStickyListView;
import com.torvolor.v2.ui.widgets.InsuranceCompanyLay;
import com.torvolor.v2.utils.DialogUtil;
import com.torvolor.v2.utils.SoftKeyboardUtils;
import com.torvolor.v2.utils.ToastUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class SearchContactsFragment extends BaseFragment {
    private LinearLayout mInsuranceCompanyLay; //选择保险公司

    private TextView mInsuranceCompanyTv;  //选择保险公司的文字

    private AppCompatEditText mSearchContactsEt; //搜索联系人编辑框

    private LinearLayout mSearchIm; //搜索联系人的图片

    private IndexableStickyListView mSearchContactsList;//搜索联系人list

    private LinearLayout addLay; //更多联系人的布局layout

    private RelativeLayout mSearchContactsNotHavelay; //搜索联系人列表为空

    private static final String CONTACTS_ADDTV = "联系人太少，快去添加客户，一切惊喜从添加客户开始！"; //没有搜索到联系人显示的内容

    private TextView mSearchContactsaAddTv; //没有索索到联系人的文字

    private Button mSearchContactsaAddBt; //没有索索到联系人的添加客户button

    /**
     * Broker code of the chosen company; it is null until a company is picked and is sent as-is
     * with every client search.
     */
    private String mCompanyCode; //公司的BrokerCode

    /**
     * Content view of the popup, rebuilt from each successful company list response.
     */
    private InsuranceCompanyLay companyLayMenu; //公司选择菜单的布局

    /**
     * Null until the first company list arrives; each later successful load replaces it with a new
     * popup.
     */
    private PopupWindow mMenuPop;  //公司选择菜单

    @Override
    protected String[] initParamsKeys() {
        return null;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_seach_contacts, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        // The first search runs once the views are bound, using the keyword and company code set
        // at that point.
        getClientList();
        return view;
    }

    @Override
    protected String initToolBarTitle() {
        return "搜索联系人";
    }

    private void initView() {
        mInsuranceCompanyLay = (LinearLayout) mRootView.findViewById(R.id.insurance_company_lay);
        mInsuranceCompanyTv = (TextView) mRootView.findViewById(R.id.insurance_company);
        mSearchContactsEt = (AppCompatEditText) mRootView.findViewById(R.id.search_contacts_et);
        mSearchIm = (LinearLayout) mRootView.findViewById(R.id.contact_sercher_Im);
        mSearchContactsList = (IndexableStickyListView) mRootView.findViewById(R.id.search_contacts_list);

        addLay = (LinearLayout) mRootView.findViewById(R.id.more_add_contacts_lay);
        mSearchContactsNotHavelay = (RelativeLayout) mRootView.findViewById(R.id.not_have_contacts_lay);

        mSearchContactsaAddTv = (TextView) mRootView.findViewById(R.id.more_add_contacts_tv);
        mSearchContactsaAddBt = (Button) mRootView.findViewById(R.id.more_add_contacts_bt);

        mSearchContactsaAddTv.setText(CONTACTS_ADDTV);

        mInsuranceCompanyLay.setOnClickListener(mOnClickListener);

        mSearchIm.setOnClickListener(mOnClickListener);
        mSearchContactsaAddBt.setOnClickListener(mOnClickListener);
        mSearchContactsList.setOnItemContentClickListener(new IndexableStickyListView.OnItemContentClickListener() {
            @Override
            public void onItemClick(View v, IndexEntity indexEntity) {
                // Entries come from the CustomerInfo.CustomerList data bound in showView, which is
                // why the cast to that type is used.
                CustomerInfo.CustomerList contactEntity = (CustomerInfo.CustomerList) indexEntity;
                HashMap<String, String> params = new HashMap<>();
                params.put("CLIENT_NAME", contactEntity.getName());
                params.put("CLIENT_AGE", contactEntity.getAge());
                params.put("CLIENT_GENDER", contactEntity.getGender());
                params.put("CLIENT_ID", contactEntity.get_id());
                // Only the first contact value is passed as the phone; get(0) needs at least one
                // value in the list.
                params.put("CLIENT_PHONE", contactEntity.getContactValue().get(0));
                // The map is handed to the clientInfo page under these keys.
                CommActivity.startPage("clientInfo", params, getActivity());
            }
        });
        mSearchContactsEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed: it hides the keyboard, runs a
                // search and shows the add-more layout. Any other action returns false, leaving it
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SoftKeyboardUtils.hiddenSoftKeyboard(getActivity(), mSearchContactsEt);
                    getClientList();
                    addLay.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });

    }

    //获取保险公司的信息
    private void getInsuranceCompanyData() {
        // The company list is requested again on each tap of the selector.
        CommDataDownload.getInsurComList(getActivity(), new InsurComListRespHandler() {
            @Override
            public void onRequestSuccess(BaseBean<InsuranceComList> infoBaseBean) {
                // With a list, a new popup is built and shown. Without one, an earlier popup is
                // shown again if one exists; otherwise a toast says no company matches.
                if (null != infoBaseBean && null != infoBaseBean.getData() && null != infoBaseBean.getData().getDataList()) {
                    initPopMean(infoBaseBean.getData().getDataList());

                } else {
                    if (null != mMenuPop) {
                        mMenuPop.showAsDropDown(mInsuranceCompanyLay);
                    } else {
                        ToastUtil.showSingleToast("无符合条件的保险公司");
                    }

                }
            }

            // Builds the menu view, wires its selection and close callbacks, then shows it; a null
            // list shows nothing.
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

    //关闭公司选择菜单
    private void dismissMenuPop() {
        // mMenuPop stays null until a company list has loaded, hence the check.
        if (mMenuPop != null) {
            mMenuPop.dismiss();
        }
    }

    //关闭弹出窗的回调
    private PopupWindowCallback dialogback = new PopupWindowCallback() {
        // Called by the company menu through setCallback, this closes the popup.
        @Override
        public void confirm() {
            dismissMenuPop();
        }
    };

    /**
     * Callback type the company menu takes through setCallback; confirm asks the host to close the
     * popup.
     */
    public interface PopupWindowCallback {
        void confirm();
    }

    //初始化并显示公司选择popupwindow
    private void showMainDownPopup() {
        // Each call wraps the current menu in a new PopupWindow, full width and as tall as its
        // content, and stores it in mMenuPop for later dismissal.
        mMenuPop = new PopupWindow(companyLayMenu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable and focusable so that
        // touches outside the window can close it.
        mMenuPop.setBackgroundDrawable(new BitmapDrawable());
        mMenuPop.setAnimationStyle(R.style.DownInOutAnimActivity);
        mMenuPop.setOutsideTouchable(true);//是否PopupWindow以外触摸dissmiss
        mMenuPop.setFocusable(true);
        // The popup drops down below the company selector.
        mMenuPop.showAsDropDown(mInsuranceCompanyLay);
    }

    //获取搜索框的字段
    public String getKeyword() {
        // Trimmed text of the search field, read at each request, so edits take effect only when a
        // search is triggered.
        return mSearchContactsEt.getText().toString().trim();
    }

    //获取联系人列表
    private void getClientList() {
        String keyWord = getKeyword();
        // Keyword and company code are captured when the request is built, so a company picked
        // later applies only from the next search.
        String mcompany = mCompanyCode;
        CommResponseHandler responseHandler = new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                Gson gson = new Gson();

                BaseBean<CustomerInfo> infoBaseBean = gson.fromJson(response.toString(), new TypeToken<BaseBean<CustomerInfo>>() {
                }.getType());
                // A null bean, null data, null list or empty list all lead to the empty-state
                // layout; only a non-empty list reaches showView.
                if (null != infoBaseBean && null != infoBaseBean.getData() && null != infoBaseBean.getData().getCustomerList()
                        && infoBaseBean.getData().getCustomerList().size() > 0) {
                    showView(infoBaseBean.getData().getCustomerList());
                } else {
                    mSearchContactsList.setVisibility(View.GONE);
                    mSearchContactsNotHavelay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                // Nothing here changes the views on failure beyond what the base handler does.
                super.onRequestFailed(failReason, failType);
            }
        };
        // Requests page "1" with a page size of "50", a null fourth argument, the keyword and the
        // company code.
        ServerApiImpl.SINGLETON.getClientList(getActivity(), "1", "50", null, keyWord, mcompany, responseHandler);
    }

    private void showView(final List<CustomerInfo.CustomerList> data) {
        // The empty-state layout is hidden and the list shown before the new data is attached.
        mSearchContactsNotHavelay.setVisibility(View.GONE);
        mSearchContactsList.setVisibility(View.VISIBLE);
        // Each result replaces the previous one with a new adapter, and bindDatas hands the same
        // list to the index view.
        ClientCompatAdapter adapter = new ClientCompatAdapter(getContext(), data);
        mSearchContactsList.setAdapter(adapter);
        mSearchContactsList.bindDatas(data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the add-client dialog with its own background image, no title or message and the
     * button row hidden, then returns the builder for further changes.
     */
    public NiftyDialogBuilder showAddClientDialog(Context context) {
        return DialogUtil.showDialog(context, null, new AddClientDialog(context))
                .setDialogBgImage(R.drawable.icon_client_add_dialog_bg).
                        withTitle(null)
                .withMessage(null)
                .showButtonsLay(false);
    }

    /*点击事件*/
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves three views, told apart by id; the search icon does the same as
            // the keyboard search action.
            switch (v.getId()) {
                case R.id.more_add_contacts_bt: /*添加联系人*/
                    showAddClientDialog(getActivity());
                    break;
                case R.id.insurance_company_lay:/*选择保险公司*/
                    getInsuranceCompanyData();
                    break;
                case R.id.contact_sercher_Im: /*搜索联系人*/
                    getClientList();
                    addLay.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called by the company menu on selection: stores the broker code and shows the company title.
     * The client list is not reloaded here, so the code takes effect from the next search.
     */
    private InsuranceCompanyLay.InsuranceComCallBack mCallBack = new InsuranceCompanyLay.InsuranceComCallBack() {
        @Override
        public void insuranceComData(InsuranceComList.InsuranceCom data) {
            mCompanyCode = data.getBrokerCode();
            mInsuranceCompanyTv.setText(data.getTitle());
        }
    };


}
