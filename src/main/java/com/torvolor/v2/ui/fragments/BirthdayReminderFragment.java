/*
 * Shows a birthday reminder list loaded in one request, six cards to choose a template from, and a
 * button that opens an add-client dialog. Tapping a card marks it and stores its number in cardNo;
 * tapping an unsent row opens a web page built from the row id and that number. When a share panel
 * opens, EventBus delivers the event and the fragment asks the server for a uid for the chosen
 * customer and card. When the share finishes, that uid is reported as sent. A finish event that
 * arrives before the uid is held in mPendingFinish and replayed once the uid is known.
 */
package com.torvolor.v2.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolor.v2.data.model.bean.CustomerHopeParams;
import com.torvolor.v2.data.model.bean.httpresponse.BirthdayRemind;
import com.torvolor.v2.data.model.bean.httpresponse.RemindUid;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.BirthdayRemindAdapter;
import com.torvolor.v2.ui.dialoglayout.AddClientDialog;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.AutoMeasureHeightListView;
import com.torvolor.v2.utils.DialogUtil;
import com.torvolor.v2.utils.WeixinShareManager;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Handles clicks on the cards and the add button itself, and row clicks on the reminder list.
 */
public class BirthdayReminderFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    private AutoMeasureHeightListView mListView;
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;
    private ImageView mImageView4;
    private ImageView mImageView5;
    private ImageView mImageView6;
    /**
     * Selection marks, one per card; exactly one is visible at a time, matching cardNo.
     */
    private ImageView mcard1;
    private ImageView mcard2;
    private ImageView mcard3;
    private ImageView mcard4;
    private ImageView mcard5;
    private ImageView mcard6;
    /**
     * Text shown in the add-contacts panel.
     */
    private static final String CONTACTS_ADDTV = "客户太少？快去添加客户\n一切惊喜从添加用户开始！";
    private LinearLayout mContactsaAddLay;
    private TextView mContactsaAddTv;
    private Button mContactsaAddBt;
    /**
     * Backing list shared with the adapter; onItemClick reads rows from it by list position.
     */
    private List<BirthdayRemind.DataBean.BirthdayListBean> mBirthdayListBeen;
    private BirthdayRemindAdapter mBirthdayRemindAdapter;
    /**
     * Page number sent with the list request; it is always 1 here.
     */
    private int pageNo;
    /**
     * Base of the gift page address; the row id, a slash and cardNo are appended to it.
     */
    private static final String BASE_URL_BIRTHDAY_BENISON = "https://app.gifts.example/web/index.html#/customerSendGiftR/";
     /**
      * Null until the uid response for the current share arrives.
      */
     private String uid;
    /**
     * A share-finish event waiting for the uid; null when none is waiting.
     */
    private WeixinShareManager.ShareFinishEvent mPendingFinish;
    /**
     * Holds "1" to "6"; used both as the template sent to the server and as the last part of the
     * page address.
     */
    String cardNo="1";
    /**
     * Set from the last tapped row and sent as the notice title when a share panel opens.
     */
    private String customername;
    /**
     * Set from the last tapped row and sent as the customer id when a share panel opens.
     */
    private String customerId;



    @Override
    protected String[] initParamsKeys() {
        // An empty array rather than null, so the base class keeps it and does not add its
        // toolbar-key fallback.
        return new String[0];
    }

    @Override
    protected String initToolBarTitle() {
        return "生日提醒";
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_birthday_reminder, null);
    }

    /**
     * Runs on every call, including when the base class returns its retained view, so the card
     * choice goes back to the first card and the list is rebuilt and fetched again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must follow super.onCreateView, which sets mRootView.
        findView();
        initView();
        setData();
        return view;
    }


    private void findView() {
        mImageView1 = (ImageView) mRootView.findViewById(R.id.iv_birthday_reminder1);
        mImageView2 = (ImageView) mRootView.findViewById(R.id.iv_birthday_reminder2);
        mImageView3 = (ImageView) mRootView.findViewById(R.id.iv_birthday_reminder3);
        mImageView4 = (ImageView) mRootView.findViewById(R.id.iv_birthday_reminder4);
        mImageView5 = (ImageView) mRootView.findViewById(R.id.iv_birthday_reminder5);
        mImageView6 = (ImageView) mRootView.findViewById(R.id.iv_birthday_reminder6);
        mcard1 = (ImageView) mRootView.findViewById(R.id.iv_birthday_success1);
        mcard2 = (ImageView) mRootView.findViewById(R.id.iv_birthday_success2);
        mcard3 = (ImageView) mRootView.findViewById(R.id.iv_birthday_success3);
        mcard4 = (ImageView) mRootView.findViewById(R.id.iv_birthday_success4);
        mcard5 = (ImageView) mRootView.findViewById(R.id.iv_birthday_success5);
        mcard6 = (ImageView) mRootView.findViewById(R.id.iv_birthday_success6);
        mContactsaAddLay=(LinearLayout) mRootView.findViewById(R.id.more_add_contacts_lay);
        mContactsaAddTv=(TextView) mRootView.findViewById(R.id.more_add_contacts_tv);
        mContactsaAddBt=(Button) mRootView.findViewById(R.id.more_add_contacts_bt);

        // Starting state: the add-contacts panel is shown and only the first card's mark is
        // visible, and cardNo is set to match it.
        cardNo="1";
        mContactsaAddLay.setVisibility(View.VISIBLE);
        mContactsaAddTv.setText(CONTACTS_ADDTV);
        mcard1.setVisibility(View.VISIBLE);
        mcard2.setVisibility(View.GONE);
        mcard3.setVisibility(View.GONE);
        mcard4.setVisibility(View.GONE);
        mcard5.setVisibility(View.GONE);
        mcard6.setVisibility(View.GONE);
        mContactsaAddBt.setOnClickListener(this);


        mListView = (AutoMeasureHeightListView) mRootView.findViewById(R.id.lv_birthday_reminder);

        mListView.setOnItemClickListener(this);
        mImageView1.setOnClickListener(this);
        mImageView2.setOnClickListener(this);
        mImageView3.setOnClickListener(this);
        mImageView4.setOnClickListener(this);
        mImageView5.setOnClickListener(this);
        mImageView6.setOnClickListener(this);
    }

    private void initView() {
        // The check keeps a repeated onCreateView from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A fresh list and adapter drop rows from an earlier load before the new request fills
        // them.
        mBirthdayListBeen = new ArrayList<>();
        mBirthdayRemindAdapter = new BirthdayRemindAdapter(getContext(), mBirthdayListBeen);
        mListView.setAdapter(mBirthdayRemindAdapter);
        pageNo=1;
    }

    private void setData() {
    // The JSON response is parsed with Gson into BirthdayRemind, and its data's birthday list is
    // copied into mBirthdayListBeen.
    ServerApiImpl.SINGLETON.getBirthdayRemindList(getContext(), pageNo, 500, new CommResponseHandler() {
        @Override
        public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onRequestSuccess(statusCode, headers, response);
            String s = response.toString();
            Gson gson = new Gson();
            BirthdayRemind birthdayRemind = gson.fromJson(s, BirthdayRemind.class);
            BirthdayRemind.DataBean data = birthdayRemind.getData();
            List<BirthdayRemind.DataBean.BirthdayListBean>  birthdayList=data.getBirthdayList();
            for (int i = 0; i < birthdayList.size(); i++) {
                BirthdayRemind.DataBean.BirthdayListBean birthdayListBean = birthdayList.get(i);
                // Each row is appended to the shared list, and an adapter over that same list is
                // set on the view, so the list shows every row added so far.
                mBirthdayListBeen.add(birthdayListBean);
                mBirthdayRemindAdapter = new BirthdayRemindAdapter(getContext(), mBirthdayListBeen);
                mListView.setAdapter(mBirthdayRemindAdapter);
            }

        }
    });

    }

    @Override
    public void onClick(View view) {
        // Each card case shows only its own mark and sets cardNo to its digit; for example,
        // tapping the fourth card gives cardNo "4".
        switch (view.getId()) {
            case R.id.iv_birthday_reminder1:
                mcard1.setVisibility(View.VISIBLE);
                mcard2.setVisibility(View.GONE);
                mcard3.setVisibility(View.GONE);
                mcard4.setVisibility(View.GONE);
                mcard5.setVisibility(View.GONE);
                mcard6.setVisibility(View.GONE);
                cardNo="1";
                break;
            case R.id.iv_birthday_reminder2:
                mcard1.setVisibility(View.GONE);
                mcard2.setVisibility(View.VISIBLE);
                mcard3.setVisibility(View.GONE);
                mcard4.setVisibility(View.GONE);
                mcard5.setVisibility(View.GONE);
                mcard6.setVisibility(View.GONE);
                cardNo="2";
                break;
            case R.id.iv_birthday_reminder3:
                mcard1.setVisibility(View.GONE);
                mcard2.setVisibility(View.GONE);
                mcard3.setVisibility(View.VISIBLE);
                mcard4.setVisibility(View.GONE);
                mcard5.setVisibility(View.GONE);
                mcard6.setVisibility(View.GONE);
                cardNo="3";
                break;
            case R.id.iv_birthday_reminder4:
                mcard1.setVisibility(View.GONE);
                mcard2.setVisibility(View.GONE);
                mcard3.setVisibility(View.GONE);
                mcard4.setVisibility(View.VISIBLE);
                mcard5.setVisibility(View.GONE);
                mcard6.setVisibility(View.GONE);
              cardNo="4";
                break;
            case R.id.iv_birthday_reminder5:
                mcard1.setVisibility(View.GONE);
                mcard2.setVisibility(View.GONE);
                mcard3.setVisibility(View.GONE);
                mcard4.setVisibility(View.GONE);
                mcard5.setVisibility(View.VISIBLE);
                mcard6.setVisibility(View.GONE);
                cardNo="5";
                break;
            case R.id.iv_birthday_reminder6:
                mcard1.setVisibility(View.GONE);
                mcard2.setVisibility(View.GONE);
                mcard3.setVisibility(View.GONE);
                mcard4.setVisibility(View.GONE);
                mcard5.setVisibility(View.GONE);
                mcard6.setVisibility(View.VISIBLE);
                cardNo="6";
                break;
            case R.id.more_add_contacts_bt:
                // Opens the add-client dialog on the host activity.
                showAddClientDialog(getActivity());
                break;
            default:
                break;
        }
    }

    public NiftyDialogBuilder showAddClientDialog(Context context){
        // Shows AddClientDialog on a custom background with no title, message or buttons, and
        // returns the builder so callers can adjust it further.
        return DialogUtil.showDialog(context, null,new AddClientDialog(context))
                .setDialogBgImage(R.drawable.icon_client_add_dialog_bg)
                .withTitle(null)
                .withMessage(null)
                .showButtonsLay(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes the shared list, and the row's id and name are stored for a later
        // share-panel event.
        String isSend = mBirthdayListBeen.get(i).getIsSend();
        customerId = mBirthdayListBeen.get(i).get_id();
        customername = mBirthdayListBeen.get(i).getName();
        // Only "0" opens the gift page; any other value shows that the reminder was already sent.
        if(isSend.equals("0"))
        {
            String id= mBirthdayListBeen.get(i).get_id();
            // For example, row id "abc" with the third card chosen appends "abc/3" to the base
            // address.
            String url=BASE_URL_BIRTHDAY_BENISON+id+"/"+cardNo;
            WebViewActivity.startPage(url,"true",getActivity());

        }else{
            Toast.makeText(getContext(), "提醒已送出", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only here, not when the view goes, keeps events arriving while the
        // retained instance waits for a new host.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeixinShareManager.SharePanelShowEvent event) {
        // The share text becomes the notice content; msgType is fixed at "1", the template is
        // cardNo and the title is the customer name.
        String contentType = event.shareContent.desc;
        // Both are reset so a uid or a finish event left from an earlier share is not used for
        // this one.
        uid = null;
        mPendingFinish = null;
        CustomerHopeParams customerHopeParams=new CustomerHopeParams();
        customerHopeParams.setCustomerId(customerId);
        CustomerHopeParams.noticeMsg noticeMsg1=new CustomerHopeParams.noticeMsg();
        noticeMsg1.setMsgType("1");
        noticeMsg1.setTemplate(cardNo);
        noticeMsg1.setContent(contentType);
        noticeMsg1.setTitle(customername);
        customerHopeParams.setNoticeMsg(noticeMsg1);
        ServerApiImpl.SINGLETON.getRemindHopeUid(getContext(), customerHopeParams, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                String s = response.toString();
                Gson gson = new Gson();
                RemindUid remindUid = gson.fromJson(s, RemindUid.class);
                RemindUid.DataBean data = remindUid.getData();
                // The uid is stored for the finish handler; a finish that arrived first is
                // replayed now.
                uid = data.getUid();
                if (mPendingFinish != null) {
                    WeixinShareManager.ShareFinishEvent pending = mPendingFinish;
                    // Cleared before the replay so the same finish event is not replayed twice.
                    mPendingFinish = null;
                    BirthdayReminderFragment.this.onMessageEvent(pending);
                }
            }
        });
    }

    /**
     * Marks the reminder as sent using the uid stored from the share-panel request, once that
     * response has arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeixinShareManager.ShareFinishEvent event) {
        // With no uid yet, the event is kept for the uid response to replay; a later finish event
        // replaces an earlier waiting one.
        if (uid == null) {
            mPendingFinish = event;
            return;
        }
        // Reports this uid as sent; the response gets only the default handling.
        ServerApiImpl.SINGLETON.modifyRemindSend(getContext(), uid, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
            }
        });
    }
}
