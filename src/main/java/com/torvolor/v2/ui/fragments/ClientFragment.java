/*
 * Builds a customer-management screen whose content is made entirely of header views stacked in a
 * pull-up list. The first header holds shortcut tiles and a load-more button. The first load-more
 * appends a second header containing an indexed contact list and fetches the customers from the
 * server. onCreateView sets up the views, requests the birthday and daily reminder counts, and
 * registers for EventBus so that a ClientListIsRushEvent, also posted after a deletion, reloads
 * the contacts. A back-to-top button lives in a separate floating window that is shown while the
 * views are built and hidden in onDestroy.
 */
package com.torvolor.v2.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.ClientListIsRushEvent;
import com.torvolor.v2.data.model.bean.httpresponse.CustomerInfo;
import com.torvolor.v2.data.model.bean.httpresponse.RemindCountInfo;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.ClientCompatAdapter;
import com.torvolor.v2.ui.dialoglayout.AddClientDialog;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.IndexableStickyListView.IndexEntity;
import com.torvolor.v2.ui.widgets.IndexableStickyListView.IndexableStickyListInSvView;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.DialogUtil;
import com.torvolor.v2.utils.FloatWindowUtils;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ClientFragment extends BaseFragment{

    public static final String INTENT_PARAM_TYPE = "INTENT_PARAM_TYPR";
    /**
     * Key under which the selected customer's id is passed to the "clientInfo" page.
     */
    public static final String CLIENT_ID = "CLIENT_ID";
    public static final String CLIENT_CODE = "CLIENT_CODE";
    public static final String CLIENT_NAME = "CLIENT_NAME";
    public static final String CLIENT_AGE = "CLIENT_AGE";
    public static final String CLIENT_GENDER = "CLIENT_GENDER";
    public static final String CLIENT_PHONE = "CLIENT_PHONE";
    RelativeLayout ToolbarLay;
    private int mShortAnimationDuration;
    private LinearLayout mClientPortrayalLay;
    private LinearLayout mClientBirthdayReminderLay;
    private LinearLayout mClientAddUserLay;
    private LinearLayout mClientRemindLay;
    private XListView mList;
    private RelativeLayout mClientLoadMore;
    private ImageView mClientContactsSearchIm;
    /**
     * Stays null until the first load-more runs setPart2Frame, which is why the success callback,
     * setBoonbtnData and the float button check it.
     */
    private IndexableStickyListInSvView mListFrame; //联系人list布局
    ClientCompatAdapter adapter;//联系人list的adapter
    /**
     * Starts as an empty list, not null, so the add-client checks pass before any load; a
     * successful non-empty fetch replaces the reference with the server's list.
     */
    List<CustomerInfo.CustomerList> mContacts = new ArrayList<>();//联系人列表
    private static final String CONTACTS_ADDTV = "生日贺卡，保单提醒，一键送出，一切惊喜从添加用户开始！"; //设置添加联系人提示
    private LinearLayout mContactsaAddLay;
    private TextView mContactsaAddTv;
    private Button mContactsaAddBt;
    private ImageView mBirthCount;//未读的生日数量提示
    private ImageView mRemindCount;//未读的每日提醒数量提示
    private ImageView floatBtn;
    LinearLayout srollTopLay;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_client, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findView looks its views up in mRootView, so it is called only after super.onCreateView
        // has returned the view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findView();
        // Both count requests fill badges inside the first header, which findView has already
        // inflated by this point.
        getBirthCount();
        getDayRemindCount();
        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // for a recreated view, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    private View part1Frame;
    private View part2Frame;

    private void findView() {
        mList = mRootView.findViewById(R.id.client_xListView);
        ToolbarLay = mRootView.findViewById(R.id.Toolbar_lay);
        toolbarCenterTitle = mRootView.findViewById(R.id.toolbar_center_title);
        toolbarCenterTitle.setText("客户管理");

        //set list view height
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mList.getLayoutParams();
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        mList.setLayoutParams(layoutParams);
        mList.setPullRefreshEnable(false);//禁止下拉
        mList.setPullLoadEnable(true, true);//使能上拉加载更多，允许自动加载和开启FooterView。
        initFloatButton();

        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Only load-more is handled, because pull-to-refresh is switched off just above.
        mList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Hides the header's own load-more button and then appends the second header.
                // After that, pull-load is switched off, so the second header and its request
                // happen only once per view.
                mClientLoadMore.setVisibility(View.GONE);
                addNextView();
                mList.setPullLoadEnable(false, false);/*将FooterView隐藏*/
            }
        });
        // The adapter reports zero rows, so every visible item is a header view; it exists only so
        // the list has an adapter to show those headers through.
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
                if(floatBtn != null){
                    if(firstVisibleItem > 1){
                        floatBtn.setVisibility(View.VISIBLE);
                    }else {
                        floatBtn.setVisibility(View.GONE);
                    }
                }

                if (ToolbarLay != null) {
                    // The toolbar is fully shown only while the very first item is on top. Each
                    // scroll callback restarts the fade towards the same target, and visibility
                    // changes only when a fade ends, so the toolbar stays laid out while it is
                    // fading.
                    if (firstVisibleItem == 0) {
                        ToolbarLay.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ToolbarLay.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        ToolbarLay.animate().alpha(0f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ToolbarLay.setVisibility(View.GONE);
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * 添加headerview
     */
    private void addHeaderView() {
        // First header: the shortcut tiles, the two count badges and the load-more button. All of
        // them share mOnClickListener.
        part1Frame = View.inflate(getContext(), R.layout.include_client_headerlay, null);
        mList.addHeaderView(part1Frame);
        // An empty default footer text keeps the footer from showing a label below the headers.
        mList.setDefFooterTxt("");
        srollTopLay = part1Frame.findViewById(R.id.client_srollTopLay);
        mClientAddUserLay = part1Frame.findViewById(R.id.client_add_user_lay);
        mClientBirthdayReminderLay = part1Frame.findViewById(R.id.client_birthday_reminder_lay);
        mClientPortrayalLay = part1Frame.findViewById(R.id.client_portrayal_lay);
        mClientRemindLay = part1Frame.findViewById(R.id.client_day_remind_lay);
        mBirthCount = part1Frame.findViewById(R.id.birth_count_show);
        mRemindCount = part1Frame.findViewById(R.id.dayremind_count_show);
        mClientLoadMore = part1Frame.findViewById(R.id.client_load_more);
        //设置监听器
        mClientAddUserLay.setOnClickListener(mOnClickListener);
        mClientBirthdayReminderLay.setOnClickListener(mOnClickListener);
        mClientPortrayalLay.setOnClickListener(mOnClickListener);
        mClientRemindLay.setOnClickListener(mOnClickListener);
        mClientLoadMore.setOnClickListener(mOnClickListener);
    }

    /**
     * 加载下一个页面
     */
    private void addNextView() {
        // The request is issued first and the second header is built right after it. The success
        // callback writes into mListFrame and mContactsaAddLay, which only setPart2Frame creates.
        getClientList();
        setPart2Frame();
    }

    /**
     * 获取客户列表
     */
    private void getClientList() {
        //获取列表
        ServerApiImpl.SINGLETON.getClientList(getActivity(), "1", "500", null, "", "", new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                // parseData turns the whole response into a BaseBean typed for CustomerInfo.
                BaseBean<CustomerInfo> infoBaseBean = parseData(response);
                // A missing body or an empty customer list shows the add-contacts prompt in place
                // of the list. For example, a response whose customer list has size 0 takes the
                // else branch.
                if (infoBaseBean != null &&
                        infoBaseBean.getData() != null &&
                        infoBaseBean.getData().getCustomerList().size() != 0) {
                    if (mListFrame != null) {
                        mListFrame.setVisibility(View.VISIBLE);
                        mContactsaAddLay.setVisibility(View.GONE);
                        // The list is replaced, not merged. A reload after a deletion therefore
                        // shows exactly what the server now returns.
                        mContacts = infoBaseBean.getData().getCustomerList();
                        setBoonbtnData();
                    }
                } else {//设置显示默认页面
                    mListFrame.setVisibility(View.GONE);
                    mContactsaAddLay.setVisibility(View.VISIBLE);
                    mContactsaAddTv.setText(CONTACTS_ADDTV);
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
            }
        });
    }

    /**
     * 拼接第二个布局
     */
    private void setPart2Frame() {
        // Each call inflates and adds one more header. It is reached only from onLoadMore, which
        // disables further loading right after.
        part2Frame = View.inflate(getActivity(), R.layout.include_client_next_lay, null);
        mList.addHeaderView(part2Frame);
        mListFrame = part2Frame.findViewById(R.id.client_list);
        mClientContactsSearchIm = part2Frame.findViewById(R.id.client_contacts_search_im);
        mContactsaAddLay = part2Frame.findViewById(R.id.more_add_contacts_lay);
        mContactsaAddTv = part2Frame.findViewById(R.id.more_add_contacts_tv);
        mContactsaAddBt = part2Frame.findViewById(R.id.more_add_contacts_bt);
        mListFrame.setOnItemContentClickListener(new IndexableStickyListInSvView.OnItemContentClickListener() {
            @Override
            public void onItemClick(View v, IndexEntity indexEntity) {
                // The cast relies on the list being bound with CustomerList objects, which
                // setBoonbtnData supplies.
                CustomerInfo.CustomerList contactEntity = (CustomerInfo.CustomerList) indexEntity;
                HashMap<String, String> params = new HashMap<>();
                params.put(CLIENT_ID, contactEntity.get_id());
                CommActivity.startPage("clientInfo", params, getActivity());
            }
        });

        mListFrame.setOnItemContentLongClickListener(new IndexableStickyListInSvView.OnItemContentLongClickListener() {
            @Override
            public void onItemLongClick(View v, IndexEntity indexEntity, int point) {
                CustomerInfo.CustomerList contactEntity = (CustomerInfo.CustomerList) indexEntity;
                // A long press asks for confirmation; the actual removal happens only from the
                // dialog's right button.
                showDelectDialog(getActivity(), contactEntity.getName(), contactEntity.get_id(), point);
            }
        });

        mClientContactsSearchIm.setOnClickListener(mOnClickListener);
        mContactsaAddBt.setOnClickListener(mOnClickListener);
    }

    @Nullable
    private BaseBean<CustomerInfo> parseData(JSONObject cacheData) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the data
        // field as CustomerInfo instead of a generic map.
        Gson gson = new Gson();
        BaseBean<CustomerInfo> homeInfoBean = gson.fromJson(cacheData.toString(), new TypeToken<BaseBean<CustomerInfo>>() {
        }.getType());
        return homeInfoBean;
    }

    /**
     * 客户删除
     *
     * @param customerId 客户id
     */
    private void clientDelect(String userName, String customerId, final int point) {
        // The list is not edited locally. Success posts a refresh event that this fragment's own
        // subscriber handles by fetching the full list again.
        ServerApiImpl.SINGLETON.clientDelect(getActivity(), customerId, userName, null, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                ToastUtil.showSingleToast("删除成功");
                EventBus.getDefault().post(new ClientListIsRushEvent(true));
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
            }
        });
    }

    /**
     * 获取生日提醒条数
     */
    private void getBirthCount() {
        // The server reports the count as a string. The badge is shown when it parses to a number
        // above 0 and hidden at 0. A null data block or an empty count leaves the badge as it was,
        // and a non-numeric count makes Integer.valueOf throw NumberFormatException.
        ServerApiImpl.SINGLETON.getBirthCount(getActivity(), null, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                BaseBean<RemindCountInfo> infoBaseBean = gson.fromJson(response.toString(), new TypeToken<BaseBean<RemindCountInfo>>() {
                }.getType());
                if (infoBaseBean.getData() != null && !TextUtils.isEmpty(infoBaseBean.getData().getCount())) {
                    if (Integer.valueOf(infoBaseBean.getData().getCount()) > 0) {
                        mBirthCount.setVisibility(View.VISIBLE);
                    } else {
                        mBirthCount.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
            }
        });
    }

    /**
     * 获取每日提醒条数
     */
    private void getDayRemindCount() {
        // Same rules as the birthday count, applied to the daily-reminder badge: shown above 0,
        // hidden at 0, untouched when the count is missing.
        ServerApiImpl.SINGLETON.getDayRemindCount(getActivity(), null, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                BaseBean<RemindCountInfo> infoBaseBean = gson.fromJson(response.toString(), new TypeToken<BaseBean<RemindCountInfo>>() {
                }.getType());
                if (infoBaseBean.getData() != null && !TextUtils.isEmpty(infoBaseBean.getData().getCount())) {
                    if (Integer.valueOf(infoBaseBean.getData().getCount()) > 0) {
                        mRemindCount.setVisibility(View.VISIBLE);
                    } else {
                        mRemindCount.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
            }
        });
    }

    /**
     * 设置好友数据
     */
    private void setBoonbtnData() {
        // A fresh adapter is created on every call, including each refresh, and mContacts is
        // handed to the indexed list through bindDatas.
        if (mContacts != null) {
            adapter = new ClientCompatAdapter(getActivity());
        }
        if (mListFrame != null) {
            mListFrame.setAdapter(adapter);
            mListFrame.bindDatas(mContacts);
            adapter.notifyDataSetChanged();
        }
    }

    //弹窗
    /**
     * 弹出添加用户的dialog
     */
    public NiftyDialogBuilder showAddClientDialog(Context context) {
        // The dialog's body is an AddClientDialog view. Title, message and button row are
        // suppressed, so only that view appears over the custom background.
        NiftyDialogBuilder dialogBuilder = DialogUtil.showDialog(context, null, new AddClientDialog(context));
        dialogBuilder.setDialogBgImage(R.drawable.icon_client_add_dialog_bg)//设置dialog的背景
                .withTitle(null)
                .withMessage(null)
                .showButtonsLay(false);
        return dialogBuilder;
    }

    private NiftyDialogBuilder showDelectDialog(Context context, final String name, final String id, final int point) {
        // Builds a confirmation dialog with a 400 ms shake effect that closes on an outside touch.
        // The customer's name is shown on a second line of the message.
        NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder
                .isCancelableOnTouchOutside(true)
                .withDuration(400)
                .TopViewIsShow(false)
                .withMessage("确定要删除好友\n" + name)
                .setCustomView(null, getContext())
                .showButtonsLay(true)
                .setDialogBgImage(R.drawable.icon_client_add_dialog_bg)//设置dialog的背景
                .withEffect(Effectstype.Shake)
                .setRightBtnClick(new OnClickListenerWrapper() {
                    @Override
                    protected void onSingleClick(View v) {
                        clientDelect(name, id, point);
                    }
                })
                .show();
        return dialogBuilder;
    }

    /**
     * 点击事件监听
     */
    private OnClickListenerWrapper mOnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.client_add_user_lay://添加用户
                    // mContacts is non-null from construction, so in practice this opens the
                    // dialog whether or not a list has loaded.
                    if (mContacts != null) {
                        showAddClientDialog(getActivity());
                    }
                    break;
                case R.id.client_portrayal_lay: //客户画像
                    WebViewActivity.startPage("https://app.example/web/index.html#/customerPortrayalR", "true", getActivity());
                    break;
                case R.id.client_birthday_reminder_lay: //生日提醒

                    CommActivity.startPage("birthday", null, getActivity());
                    break;
                case R.id.client_day_remind_lay: //每日提醒
                    CommActivity.startPage("reminder", null, getActivity());
                    break;
                case R.id.client_load_more: //加载下页
                    // Scrolls down 300 pixels over 1000 ms, hides the button and asks the list to
                    // start loading more. This is the tap-based counterpart of pulling up.
                    mList.smoothScrollBy(300, 1000);
                    mClientLoadMore.setVisibility(View.GONE);
                    mList.startLoadMore();
                    break;
                case R.id.client_contacts_search_im: //好友搜索
                    CommActivity.startPage("searchContacts", null, getActivity());
                    break;
                // This button lives in the empty-list prompt of the second header, so it can be
                // pressed only after a fetch returned no customers.
                case R.id.more_add_contacts_bt: //无好友时添加好友
                    if (mContacts != null) {
                        showAddClientDialog(getActivity());
                    }
                    break;
            }
        }

    };

    @Override
    protected String[] initParamsKeys() {
        // The fragment declares no parameter keys.
        return null;
    }

    /**
     * Delivered on the main thread because the reload ends up changing views. An event with a
     * false flag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClientListIsRushEvent event) {
        if(event.isRefresh()){
            getClientList();
        }
    }

    private void initFloatButton() {
        // The button is inflated outside the fragment's layout and shown through FloatWindowUtils,
        // so it is not part of mRootView.
        View floatView = View.inflate(getContext(), R.layout.include_float_btn, null);
        floatBtn = floatView.findViewById(R.id.floatBtn);
        floatBtn.setImageResource(R.mipmap.icon_client_to_top);
        floatBtn.setVisibility(View.GONE);
        floatBtn.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
                // The tap scrolls only once the contact header exists; before that the button
                // stays visible and the tap does nothing.
                if(mListFrame != null){
                    mList.smoothScrollToPosition(0);
                    floatBtn.setVisibility(View.GONE);
                }
            }
        });

        FloatWindowUtils.showFloatWindow(floatView,-1,-1,-1,-1,-1, -88);
    }

    @Override
    public void onDestroy() {
        // Unregistering matches the registration in onCreateView, and hiding the window removes
        // the floating button that initFloatButton showed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        FloatWindowUtils.hideWindow();
    }

}
