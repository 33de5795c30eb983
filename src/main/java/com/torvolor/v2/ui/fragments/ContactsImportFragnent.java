/*
 * Reads the device's phone numbers, marks the ones whose names match existing server clients, and
 * lets the user pick entries to import as clients. The flow starts in onCreateView: initView finds
 * the views and init starts an asynchronous contacts query. MyAsyncQueryHandler.onQueryComplete
 * copies the rows into mContactsforLoc, then posts GET_DATA when online or INIT_ADAPTER when
 * offline to uiHandler. GET_DATA fetches the client list, comData sets the choose flag on matching
 * names, and initAdapter rebuilds the list. The import button sends the adapter's selectData to
 * the server, posts a ClientListIsRushEvent and finishes the activity.
 */
package com.torvolor.v2.ui.fragments;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.ClientListIsRushEvent;
import com.torvolor.v2.data.model.bean.httpresponse.CustomerInfo;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.ContactsImportAdapter;
import com.torvolor.v2.ui.widgets.IndexableStickyListView.IndexableStickyListView;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.NetworkUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ContactsImportFragnent extends BaseFragment {

    private IndexableStickyListView mList;
    private ContactsImportAdapter mAdatper;
    /**
     * Server client list, replaced by each successful response and compared against the local
     * entries in comData.
     */
    List<CustomerInfo.CustomerList> mContacts = new ArrayList<>();
    /**
     * Stays null until a query returns at least one row; initAdapter does nothing while it is
     * null.
     */
    List<CustomerInfo.CustomerList> mContactsforLoc;
    private Button allChoose;
    private Button importForClient;
    private LinearLayout notHaveLay;
    private TextView notHaveTv;
    private LinearLayout listParentBottomLay;
    private AsyncQueryHandler asyncQueryHandler;

    private static final int GET_DATA = 1;
    private static final int INIT_ADAPTER = 2;

    /**
     * Receives the messages posted from onQueryComplete. It is built with the no-argument Handler
     * constructor, so it runs on the looper of the thread that constructs the fragment.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA:
                    getClientList();
                    break;
                case INIT_ADAPTER:
                    initAdapter();
                    break;
            }
        }
    };

    @Override
    protected String[] initParamsKeys() {
        return null;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {

        return View.inflate(getActivity(), R.layout.fragment_contacts_import, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView looks up child views through mRootView, so it is called only after the base
        // onCreateView has returned the inflated view.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        initView();
        return view;
    }

    /**
     * Only reached through GET_DATA, which is posted after mContactsforLoc has been filled, so
     * comData always finds the local list in place.
     */
    private void getClientList() {
        CommResponseHandler responseHandler = new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);

                BaseBean<CustomerInfo> infoBaseBean = parseData(response);
                // If the response or any nested level is null, nothing is marked and the list
                // built by the immediate initAdapter call stays as it is.
                if (infoBaseBean != null && infoBaseBean.getData() != null && infoBaseBean.getData().getCustomerList() != null) {
                    mContacts = infoBaseBean.getData().getCustomerList();
                    comData(mContacts);
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
            }
        };
        ServerApiImpl.SINGLETON.getClientList(getActivity(), "1", "50", null, "", "", responseHandler);
        // Runs without waiting for the response, so the local contacts appear at once. comData
        // builds the adapter again when the response arrives.
        initAdapter();
    }

    @Nullable
    private BaseBean<CustomerInfo> parseData(JSONObject cacheData) {
        // The anonymous TypeToken keeps the generic type BaseBean<CustomerInfo>, so Gson fills
        // CustomerInfo rather than a raw map.
        return new Gson().fromJson(cacheData.toString(), new TypeToken<BaseBean<CustomerInfo>>() {
        }.getType());
    }

    private void initView() {
        mList = (IndexableStickyListView) mRootView.findViewById(R.id.contacts_import_list);

        toolbarCenterTitle = (TextView) mRootView.findViewById(R.id.toolbar_center_title);
        toolbarCenterTitle.setText("通讯录导入");
        allChoose = (Button) mRootView.findViewById(R.id.checkAll);
        importForClient = (Button) mRootView.findViewById(R.id.checkImport);
        allChoose.setOnClickListener(mOnClickListener);
        importForClient.setOnClickListener(mOnClickListener);

        notHaveLay = (LinearLayout) mRootView.findViewById(R.id.not_have_data_top_lay);
        notHaveTv = (TextView) mRootView.findViewById(R.id.not_have_data_top_tv);
        listParentBottomLay = (LinearLayout) mRootView.findViewById(R.id.listParentBottom);
        notHaveLay.setVisibility(View.GONE);

        // init starts the query straight away, so every view that onQueryComplete touches has to
        // be assigned above this line.
        asyncQueryHandler = new MyAsyncQueryHandler(getActivity().getApplication().getContentResolver());
        init();


    }

    private void addClientForImport() {
        // A tap does nothing when no adapter exists yet or no entry is selected.
        if (mAdatper != null && mAdatper.selectData.size() > 0) {

            ServerApiImpl.SINGLETON.clientAdd(getActivity(), mAdatper.selectData, "1", null, new CommResponseHandler(getActivity()) {
                @Override
                public void onRequestFailed(String failReason, int failType) {
                    super.onRequestFailed(failReason, failType);
                }

                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    ToastUtil.showSingleToast("导入成功！");
                    // The event is posted before the activity finishes, so other screens can
                    // reload their client lists.
                    EventBus.getDefault().post(new ClientListIsRushEvent(true));
                    finishActivity();
                }


            });
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init() {

        // The Phone table has one row per phone number, so a contact with two numbers becomes two
        // list entries.
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        // onQueryComplete reads columns by index, with 1 as the name and 2 as the number.
        // Reordering this array would change what it reads.
        String[] projection = {ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY};

        // The token 0 and the null cookie are not used by the callback. Sorting by the localized
        // sort key orders the rows for the indexed list.
        asyncQueryHandler.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");


    }

    /**
     * Compares every local entry with every server client by name only; numbers are ignored. For
     * example, if the server has "Wang" and the phone has "Wang" with two numbers, both local rows
     * get choose set to true.
     */
    private void comData(List<CustomerInfo.CustomerList> mContacts) {

        if (mContacts != null) {

            for (int i = 0; i < mContactsforLoc.size(); i++) {

                for (int j = 0; j < mContacts.size(); j++) {
                    LogUtil.d("i", mContactsforLoc.get(i).getName().toString());
                    LogUtil.d("j", mContacts.get(j).getName().toString());

                    if (mContactsforLoc.get(i).getName().equals(mContacts.get(j).getName())) {
                        mContactsforLoc.get(i).setChoose(true);
                    }
                }
            }
        }

        initAdapter();
    }

    /**
     * Each call makes a new adapter, so selections made in an earlier adapter are dropped.
     */
    private void initAdapter() {
        if (mContactsforLoc != null) {
            mAdatper = new ContactsImportAdapter(getActivity(), mContactsforLoc);
            mList.setAdapter(mAdatper);
            mList.bindDatas(mContactsforLoc);
            mAdatper.notifyDataSetChanged();
        }
    }

    /**
     * When true, the next tap on checkAll selects all entries, and when false it clears them. The
     * flag flips even if no adapter exists yet.
     */
    private boolean select = true;
    private OnClickListenerWrapper mOnClickListener = new OnClickListenerWrapper() {

        @Override
        protected void onSingleClick(View v) {

            switch (v.getId()) {

                case R.id.checkAll:

                    if (select) {

                        if (mAdatper != null)
                            mAdatper.selectAll();
                        select = false;
                    } else {
                        if (mAdatper != null)
                            mAdatper.selectNotAll();
                        select = true;
                    }

                    break;

                case R.id.checkImport:
                    addClientForImport();
                    break;
            }
        }
    };


    //异步操作！
    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        /**
         *当查询完成时,会调用此方法
         *cursor就是记录着从系统获取到的联系人信息
         */
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

            //判断一下cursor是否为null或为空
            if (cursor != null && cursor.getCount() > 0) {
                //有数据
                mContactsforLoc = new ArrayList<CustomerInfo.CustomerList>();
                // mContactsforLoc is replaced with a fresh list each time a query completes with
                // rows.
                cursor.moveToFirst();
                //有数据来获取信息
                for (int i = 0; i < cursor.getCount(); i++) {

                    // A new list per row, so each entry's contact value holds only that row's
                    // number.
                    List<String> list = new ArrayList<String>();
                    cursor.moveToPosition(i);
                    String name = cursor.getString(1);   // 取得联系人名字
                    String number = cursor.getString(2);  //取得电话号码

                    CustomerInfo.CustomerList contact = new CustomerInfo.CustomerList();
                    contact.setName(name);
                    if (!list.contains(number)) {
                        list.add(number);
                    }
                    contact.setContactValue(list);
                    LogUtil.d("contact", contact.toString());
                    mContactsforLoc.add(contact);

                }
                if (mContactsforLoc.size() > 0) {

                    listParentBottomLay.setVisibility(View.VISIBLE);
                    // Offline, the local list is shown without matching. Online, the client list
                    // is fetched first so existing clients can be marked.
                    if (!NetworkUtil.isConnected(getActivity())) {
                        uiHandler.sendEmptyMessage(INIT_ADAPTER);
                    } else {
                        uiHandler.sendEmptyMessage(GET_DATA);
                    }

                } else {
                    notHaveLay.setVisibility(View.VISIBLE);
                    notHaveTv.setText("暂时没有联系人,请添加联系人");
                    listParentBottomLay.setVisibility(View.GONE);
                }
            } else {
                // A null or empty cursor shows the no-contacts message and hides the bottom button
                // bar.
                notHaveLay.setVisibility(View.VISIBLE);
                notHaveTv.setText("暂时没有联系人？我不信，APP的联系人权限没有打开吧！快去设置吧");
                listParentBottomLay.setVisibility(View.GONE);
            }
            // All needed values have already been copied out of the cursor, so it can be closed
            // before the base callback is called.
            if (cursor != null) {
                cursor.close();
            }
            super.onQueryComplete(token, cookie, cursor);
        }
    }

}
