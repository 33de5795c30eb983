/*
 * Shows a customer's family members in a list and lets the user add, open or delete one.
 * onCreateView sets up the views, then requests the list for the customer id read from the
 * CLIENT_ID parameter, and showView fills a single adapter that is reused on later loads. Tapping
 * the add button or a row opens the "familyInfo" page with type "1" or "2", and a row tap also
 * passes that member as JSON. A long press asks for confirmation and then calls the delete API. A
 * successful delete posts a FamilyListIsRushEvent, which this fragment receives on EventBus to
 * fetch the list again; it registers in initView and unregisters in onDestroy.
 */
package com.torvolor.v2.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.FamilyListIsRushEvent;
import com.torvolor.v2.data.model.bean.httpresponse.FamilyMbList;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.FamilyMbListAdapter;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.utils.JsonUtils;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class FamilyMbListFragnent extends BaseFragment {


    private ListView mFamilyInfoList;
    private Button mFamilyInfoAddBt;

    /**
     * Created on the first successful load and refilled afterwards; both row listeners index its
     * data, so rows can only be clicked once it exists.
     */
    private FamilyMbListAdapter mAdapter;
    /**
     * Customer whose family is shown, read from the CLIENT_ID parameter in initView and sent with
     * every list request, delete request and page opening.
     */
    private String mCustomerId;
    /**
     * Keys of the map passed to CommActivity.startPage, which carries the page type, the customer
     * id and, for an existing member, its JSON.
     */
    public static final String INTENT_PARAM_TYPE = "INTENT_PARAM_TYPR";
    public static final String JSON_PARAMS = "JSON_PARAMS";
    public static final String CUSTOMER_ID = "CUSTOMER_ID";
    @Override
    protected String[] initParamsKeys() {
        // Declares CLIENT_ID as the only parameter read through getParamValue, and also stores the
        // array in the inherited paramKeys field.
        return paramKeys = new String[]{"CLIENT_ID"};
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_family_menber_list,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= super.onCreateView(inflater, container, savedInstanceState);
        // initView must run before getFamilyMbList because the request sends mCustomerId, which
        // initView sets.
        initView();
        getFamilyMbList();
        return view;
    }

    private void initView() {
        toolbarCenterTitle = (TextView) mRootView.findViewById(R.id.toolbar_center_title);
        toolbarCenterTitle.setText("家庭信息");
        mCustomerId = getParamValue("CLIENT_ID");
        mFamilyInfoList = (ListView)mRootView.findViewById(R.id.familyinfo_list);
        mFamilyInfoAddBt = (Button) mRootView.findViewById(R.id.add_family_list_bt);
        mFamilyInfoList.setOnItemClickListener(itemClickListener);
        mFamilyInfoList.setOnItemLongClickListener(onItemLongClickListener);
        mFamilyInfoAddBt.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
                HashMap<String,String> intentMap = new HashMap<>();
                // Type "1" opens the familyInfo page with no member data, unlike type "2" used for
                // a tapped row.
                intentMap.put(INTENT_PARAM_TYPE,"1");
                intentMap.put(CUSTOMER_ID,mCustomerId);
                CommActivity.startPage("familyInfo",intentMap,getActivity());
            }
        });
        // Registering only when not yet registered keeps this subscriber from being added twice;
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    /**
     * Deletes member uid of the current customer. It does not edit the adapter; on success it
     * posts a refresh event so that onMessageEvent reloads the whole list from the server.
     */
    private void delectFamilyMb(String uid){

        ServerApiImpl.SINGLETON.FamilyInfoDelect(getActivity(), mCustomerId, uid, null, new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject seriaString) {
                super.onRequestSuccess(statusCode, headers, seriaString);
                ToastUtil.showSingleToast("删除成功！");
                EventBus.getDefault().post(new FamilyListIsRushEvent(true));
            }

            @Override
            public void onRequestFailed(String reason, int httpStatusCode) {
                super.onRequestFailed(reason, httpStatusCode);
            }
        });
    }


    /**
     * 获取家庭成员
     */
    private void getFamilyMbList(){
        final HashMap<String,String> params = new HashMap<>();
        params.put("","");
        ServerApiImpl.SINGLETON.getFamilyMenberList(getActivity(), null, mCustomerId, new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers,JSONObject seriaString) {
                super.onRequestSuccess(statusCode, headers,seriaString);
                Gson gson = new Gson();
                // The response is parsed as a BaseBean wrapping FamilyMbList; if any level along
                // the way is null, showView is not called and the list stays as it was.
                BaseBean<FamilyMbList> familyMbList = gson.fromJson(seriaString.toString(), new TypeToken<BaseBean<FamilyMbList>>(){}.getType());
                if(familyMbList!=null){
                    if(familyMbList.getData()!=null){
                        if(familyMbList.getData().getFamilyList()!=null){
                            showView(familyMbList.getData().getFamilyList());
                        }

                    }
                }
            }

            @Override
            public void onRequestFailed(String reason, int httpStatusCode) {
                super.onRequestFailed(reason, httpStatusCode);
            }
        });
    }

    /**
     * The first call creates the adapter, fills it and attaches it. Later calls clear and refill
     * the same adapter, so the ListView keeps its adapter across reloads.
     */
    private void showView(List<FamilyMbList.FamilyMenberList> list){
        if(mAdapter==null){
            mAdapter = new FamilyMbListAdapter(getActivity());
            mAdapter.addAll(list);
            mFamilyInfoList.setAdapter(mAdapter);
        }else {
            if(!mAdapter.isEmpty()){
                mAdapter.clear();
            }
            mAdapter.addAll(list);
        }
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the adapter's data directly, so this list has no row offset.
            FamilyMbList.FamilyMenberList familyMenberList = mAdapter.getData().get(position);
            HashMap<String,String> params = new HashMap<>();
            params.put(INTENT_PARAM_TYPE,"2");
            params.put(CUSTOMER_ID,mCustomerId);
            // The tapped member is serialized with Gson and passed through JsonUtils.filter before
            // it travels as a string under JSON_PARAMS.
            params.put(JSON_PARAMS, JsonUtils.filter(new Gson().toJson(familyMenberList)));
            CommActivity.startPage("familyInfo",params,getActivity());
        }
    };

    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final FamilyMbList.FamilyMenberList familyMenberList = mAdapter.getData().get(position);
            showDelectDialog(getActivity(),familyMenberList.getName(),familyMenberList.getUid());
            // Returning true consumes the long press, so no ordinary item click follows it.
            return true;
        }
    };


    /**
     * Shows the confirmation question followed by the member name. Only the right button is given
     * a handler here, and that handler starts the delete for uid.
     */
    private NiftyDialogBuilder showDelectDialog(Context context,String content, final String uid) {
        NiftyDialogBuilder mDialogBuilder = NiftyDialogBuilder.getInstance(context);
        mDialogBuilder.isCancelableOnTouchOutside(true)
                .withDuration(400)
                .TopViewIsShow(false)
                .withMessage("确定要删除家庭成员\n"+content)
                .setCustomView(null, getContext())
                .showButtonsLay(true)
                .setDialogBgImage(R.drawable.icon_client_add_dialog_bg)
                .withEffect(Effectstype.Shake)
                .setRightBtnClick(new OnClickListenerWrapper() {
                    @Override
                    protected void onSingleClick(View v) {
                        delectFamilyMb(uid);

                    }
                })
                .show();
        return mDialogBuilder;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FamilyListIsRushEvent event) {
        if(event.isRefresh()){
            getFamilyMbList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
