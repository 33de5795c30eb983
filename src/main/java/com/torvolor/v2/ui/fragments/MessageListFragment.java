package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvolor.v2.data.model.bean.httpresponse.MessCountInfo;
import com.torvolor.v2.data.model.bean.httpresponse.MessageCountEvent;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.widgets.CustomRadioGroup;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class MessageListFragment extends BaseFragment {
    public static final String FRAGM_TAG_ACTIVITY = "activity_fragm_tag";
    public static final String FRAGM_TAG_INFORM = "inform_fragm_tag";
    public static final String FRAGM_TAG_SYSTEM = "system_fragm_tag";
    private CustomRadioGroup mGroup;
    private ImageView activityIm, systemIm, informIm;
    private View activityView, systemView, informView;
    private BaseFragment curFragment;

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_message_list, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        getNewMessCount();
        return view;
    }

    @Override
    protected String initToolBarTitle() {
        return "消息";
    }

    private void initView() {
        activityIm = (ImageView) mRootView.findViewById(R.id.activity_select_gb_im);
        systemIm = (ImageView) mRootView.findViewById(R.id.system_select_gb_im);
        informIm = (ImageView) mRootView.findViewById(R.id.inform_select_gb_im);
        activityView = mRootView.findViewById(R.id.activity_select_gb_below);
        systemView = mRootView.findViewById(R.id.system_select_gb_below);
        informView = mRootView.findViewById(R.id.inform_select_gb_below);
        mGroup = (CustomRadioGroup) mRootView.findViewById(R.id.message_radiogroup);
        mGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        switchFragment(FRAGM_TAG_ACTIVITY);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private CustomRadioGroup.OnCheckedChangeListener onCheckedChangeListener = new CustomRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CustomRadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.activity_select_gb:
                    switchFragment(FRAGM_TAG_ACTIVITY);
                    activityView.setVisibility(View.VISIBLE);
                    systemView.setVisibility(View.GONE);
                    informView.setVisibility(View.GONE);
                    break;
                case R.id.system_select_gb:
                    switchFragment(FRAGM_TAG_SYSTEM);
                    systemView.setVisibility(View.VISIBLE);
                    activityView.setVisibility(View.GONE);
                    informView.setVisibility(View.GONE);
                    break;
                case R.id.inform_select_gb:
                    switchFragment(FRAGM_TAG_INFORM);
                    informView.setVisibility(View.VISIBLE);
                    activityView.setVisibility(View.GONE);
                    systemView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void switchFragment(String tag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (curFragment != null) {
            transaction.hide(curFragment);
        }
        curFragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);
        if (curFragment == null) {
            if (FRAGM_TAG_ACTIVITY.equals(tag)) {
                curFragment = new MessageActivityFragment();
            } else {
                if (FRAGM_TAG_SYSTEM.equals(tag)) {
                    curFragment = new MessageSystemFragment();
                } else {
                    if (FRAGM_TAG_INFORM.equals(tag)) {
                        curFragment = new MessageInformFragment();
                    }
                }
            }
            transaction.replace(R.id.message_content, curFragment, tag);
        } else {
            transaction.show(curFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    private void getNewMessCount() {
        String[] arry = {"0", "1", "2"};
        ServerApiImpl.SINGLETON.getMessCount(getActivity(), arry, null, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                MessCountInfo messCountInfo = new Gson().fromJson(response.toString(), MessCountInfo.class);
                List<MessCountInfo.DataBean> data = messCountInfo.getData();
                for (int i = 0; i < data.size(); i++) {
                    setMessCountView(data.get(i));
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
            }
        });
    }

    private void setMessCountView(MessCountInfo.DataBean countInfo) {
        setMessageCount(countInfo.getCatalog(), countInfo.getCount());
    }

    private void setMessageCount(String catalog, int count) {
        switch (Integer.valueOf(catalog)) {
            case 0:
                if (count > 0) {
                    activityIm.setVisibility(View.VISIBLE);
                } else {
                    activityIm.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (count > 0) {
                    systemIm.setVisibility(View.VISIBLE);
                } else {
                    systemIm.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (count > 0) {
                    informIm.setVisibility(View.VISIBLE);
                } else {
                    informIm.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageCountEvent event) {
        setMessageCount(event.getCatalog(), event.getCount());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
