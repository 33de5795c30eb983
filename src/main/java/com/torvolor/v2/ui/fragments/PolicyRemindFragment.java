/*
 * Shows the user's policy-expiry reminders, fetched as up to 500 entries in one request, and
 * drives a two-step share flow for a single reminder. Tapping a reminder that is not yet sent
 * stores its customer and policy fields and opens a detail web page. EventBus events then move the
 * share forward: a share-panel event sends those stored fields to get a uid, and a share-finish
 * event reports that uid back to the server. The handlers therefore rely on call order: a tap must
 * come before the panel event, and the uid response must arrive before the finish event. The
 * fragment is registered with EventBus while its view is created and unregistered in onDestroy.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolor.v2.data.model.bean.CustomerHopeParams;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.PolicyRemind;
import com.torvolor.v2.data.model.bean.httpresponse.RemindUid;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.PollicyRemindAdapter;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.WeixinShareManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class PolicyRemindFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView mListView;
    /**
     * Grows as responses arrive and is never cleared here; also read by position in onItemClick.
     */
    private List<PolicyRemind.DataBean.PolicyListBean> mPolicyReminds;
    private BaseAdapter mPollicyRemindAdapter;
    private static final String BASE_URL_BIRTHDAY_BENISON = "https://app.planner.example/app/index.html#/customerInsuranceRemindDetailR/";
    /**
     * Set by the uid response in share step 1 and sent in step 2; null until the first such
     * response arrives.
     */
    private String uid;
    private TextView mremind;
    /**
     * sDate, CustomerName, InsureName and id are copied from the tapped reminder and read later
     * when the share-panel event builds the notice message.
     */
    private int sDate;
    private String CustomerName;
    private String InsureName;
    private String id;

    @Override
    protected String initToolBarTitle() {
        return "保单到期提醒";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_policy_remind,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findView();
        initView();
        // The list is fetched once per view creation, after initView has created mPolicyReminds
        // for the callback to fill.
        getPolicyRemindList();

        return view;
    }

    private void findView() {
        mremind = (TextView) mRootView.findViewById(R.id.tv_policy_remind_text);
        mListView = (ListView) mRootView.findViewById(R.id.lv_policy_remind);
        mListView.setOnItemClickListener(this);
    }

    private void initView() {
        // The isRegistered check stops a second view creation from registering the fragment twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mPolicyReminds=new ArrayList<>();
    }

    private void getPolicyRemindList() {

        // Asks for page 1 with 500 entries, so every reminder is expected in this single response.
        ServerApiImpl.SINGLETON.getPolicyRemindList(getContext(),1,500, new CommResponseHandler() {


            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                String s = response.toString();
                Gson gson = new Gson();
                PolicyRemind policyRemind = gson.fromJson(s, PolicyRemind.class);
                PolicyRemind.DataBean data = policyRemind.getData();
                // A missing data block is handled the same way as a missing list and shows the
                // empty-state text.
                List<PolicyRemind.DataBean.PolicyListBean> policyList = data != null ? data.getPolicyList() : null;
                LogUtil.d("111","policyList");
                if(policyList!=null) {


                    for (int i = 0; i < policyList.size(); i++) {
                    PolicyRemind.DataBean.PolicyListBean policyListBean = policyList.get(i);
                    mPolicyReminds.add(policyListBean);
                }
                // The server sent a list but it held no entries, so the empty-state text is shown
                // in place of the list.
                if(mPolicyReminds.size()==0){
                    mremind.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }else{
                    mremind.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // A new adapter is built over the shared list each time a response with
                    // entries arrives.
                    mPollicyRemindAdapter = new PollicyRemindAdapter(getContext(),mPolicyReminds);
                    mListView.setAdapter(mPollicyRemindAdapter);
                }
                }else{
                    mremind.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Nullable
    private BaseBean<PolicyRemind> parseData(JSONObject response) {
        String cacheData = response.toString();
        final BaseBean<PolicyRemind> baseBean = new Gson().fromJson(cacheData, new TypeToken<BaseBean<PolicyRemind>>(){}.getType());
        return baseBean;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //分享步骤1:发送uid请求
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeixinShareManager.SharePanelShowEvent event) {


        CustomerHopeParams customerHopeParams = new CustomerHopeParams();
        // The notice is sent with message type "2", the policy's sDate as the template text, the
        // insured name as content and the customer name as title.
        customerHopeParams.setCustomerId(id);
        CustomerHopeParams.noticeMsg noticeMsg = new CustomerHopeParams.noticeMsg();
        noticeMsg.setMsgType("2");
        noticeMsg.setTemplate(sDate+"");
        noticeMsg.setContent(InsureName);
        noticeMsg.setTitle(CustomerName);
        customerHopeParams.setNoticeMsg(noticeMsg);
        ServerApiImpl.SINGLETON.getRemindHopeUid(getContext(),customerHopeParams, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                String s = response.toString();
                Gson gson = new Gson();
                RemindUid remindUid = gson.fromJson(s, RemindUid.class);
                RemindUid.DataBean data = remindUid.getData();
                // If the response has no data, uid keeps whatever value it held before.
                if (data!=null) {
                    uid = data.getUid();
                }
            }

        });
    }
    //分享步骤2：根据广播提醒后台
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeixinShareManager.ShareFinishEvent event) {
        // Sends the uid as it stands when the finish event arrives, which may still be null or an
        // earlier value if step 1 has not answered.
        ServerApiImpl.SINGLETON.modifyRemindSend(getContext(),uid,new CommResponseHandler(){
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only an item whose isSend is "0" opens the detail page; any other value shows a toast
        // saying the reminder was already sent.
        if (mPolicyReminds.get(position).getIsSend().equals("0")) {
            PolicyRemind.DataBean.PolicyListBean policyListBean = mPolicyReminds.get(position);
            CustomerName = policyListBean.getCustomerName();
            InsureName = policyListBean.getInsureName();
            this.id = policyListBean.getCustomerId();
            String policyid= policyListBean.get_id();
            sDate = policyListBean.getSDate();
            String whatType = "true";
            // The detail address is the fixed base followed by the customer id, a slash and the
            // policy id.
            String url = BASE_URL_BIRTHDAY_BENISON
                    + policyListBean.getCustomerId()
                    + "/"
                    + policyid;
            // The flag string "true" is passed through unchanged to the web page activity.
            WebViewActivity.startPage(url, whatType, getActivity());
        } else {
            Toast.makeText(getContext(), "已送出提醒", Toast.LENGTH_SHORT).show();

        }
    }
}
