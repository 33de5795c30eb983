/*
 * Shows one client's profile: the client id comes from the page parameters, the record is loaded
 * asynchronously and rendered into a summary line and avatar, and two tabs switch between child
 * list fragments in a container. findView fixes the setup order (read the id and request the data,
 * register for refresh events, bind views, attach listeners, show the left tab), so the id is
 * known before any child fragment receives it. A draggable floating button opens a different page
 * depending on which tab is checked, and a refresh event reloads the profile while the fragment is
 * alive.
 */
package com.torvolor.v2.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.ChangeClientIsRushEvent;
import com.torvolor.v2.data.model.bean.httpresponse.CustomerInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.utils.DialogUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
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

public class ClientInfoFragment extends BaseFragment implements View.OnTouchListener {

    private ScrollView mScrollView;
    /**
     * Screen size in pixels, captured in setDragVeiw and used only to keep the dragged button
     * inside the screen in onTouch.
     */
    private int screenHeight = 0;// 屏幕高度
    private int screenWidth = 0;// 屏幕宽度
    private ImageView mDragVeiw;
    private ImageView clientInfoHeadIm;
    private TextView clientInfoTv, clientCallTv, clientWordTv, clientFinallyTv, clientCarTv;
    private RadioGroup clientTitlebarRg;
    private RadioButton clientleftRb, clientrightRb;
    private FrameLayout clientInfoLayout;
    public static final String FRAGM_TAG_LEFT = "left_fragm_tag";
    public static final String FRAGM_TAG_RIGHT = "right_fragm_tag";
    /**
     * The child fragment now visible in the container; switchFragment hides it before showing or
     * creating the next one.
     */
    private BaseFragment curFragment;//当前所展示
    /**
     * ClientId is the id passed in as a page parameter, while customerId is the record's own id
     * from the server response; the latter stays null until the request succeeds.
     */
    private String ClientName, ClientPhone, ClientId, ClientAge, ClientGender, ClientCode, customerId;

    @Override
    protected String[] initParamsKeys() {
        return paramKeys = new String[]{"CLIENT_ID"};
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_client_info, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findView();
        return view;
    }

    private void findView() {
        getFraArgument();
        // The guard keeps a recreated view from registering this instance twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        toolbarCenterTitle = (TextView) mRootView.findViewById(R.id.toolbar_center_title);
        toolbarCenterTitle.setText("资料详情");
        mScrollView = (ScrollView) mRootView.findViewById(R.id.client_info_lay);
        mScrollView.smoothScrollTo(0, 0);
        clientInfoHeadIm = (ImageView) mRootView.findViewById(R.id.clent_info_head_im);
        clientInfoTv = (TextView) mRootView.findViewById(R.id.client_info_tv);
        clientCallTv = (TextView) mRootView.findViewById(R.id.client_call_info);
        clientWordTv = (TextView) mRootView.findViewById(R.id.client_word_info);
        clientFinallyTv = (TextView) mRootView.findViewById(R.id.client_finally_infoList);
        clientCarTv = (TextView) mRootView.findViewById(R.id.client_car_info);
        clientTitlebarRg = (RadioGroup) mRootView.findViewById(R.id.titlebar_radiogroup);
        clientleftRb = (RadioButton) mRootView.findViewById(R.id.titlebar_left_checkbox);
        clientrightRb = (RadioButton) mRootView.findViewById(R.id.titlebar_right_checkbox);
        clientInfoLayout = (FrameLayout) mRootView.findViewById(R.id.fragm_container);
        setOnClick();
        setDragVeiw();
    }

    private void setDragVeiw() {
        mDragVeiw = (ImageView) mRootView.findViewById(R.id.iv_client_info);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        mDragVeiw.setOnClickListener(mOnClickListener);
        mDragVeiw.setOnTouchListener(this);
    }

    private void getFraArgument() {
        ClientId = getParamValue("CLIENT_ID");
        // Fires the request immediately, so views bound later in findView may exist before data
        // arrives; initView runs only from the response callback.
        getClientInfo(ClientId);
    }

    private void getClientInfo(String clientId) {
        ServerApiImpl.SINGLETON.getClientInfo(clientId, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                // The response body is parsed as a wrapper whose data is a single customer record,
                // not a list.
                BaseBean<CustomerInfo.CustomerList> info = new Gson().fromJson(response.toString(), new TypeToken<BaseBean<CustomerInfo.CustomerList>>() {
                }.getType());
                // With no data, or on failure (which only defers to the base handler), the views
                // keep whatever they showed before.
                if (info.getData() != null) {
                    List<CustomerInfo.CustomerList> lists = new ArrayList<CustomerInfo.CustomerList>();
                    lists.add(info.getData());
                    initView(lists);
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
            }
        });
    }

    private void initView(List<CustomerInfo.CustomerList> lists) {
        // Expects the list to hold exactly the one record wrapped by getClientInfo, and the record
        // to carry at least one contact value, whose first entry is treated as the phone.
        CustomerInfo.CustomerList info = lists.get(0);
        ClientName = info.getName();
        ClientPhone = info.getContactValue().get(0);
        ClientAge = info.getAge();
        ClientGender = info.getGender();
        customerId = info.get_id();
        ClientCode = info.getCertiCode();
        // Builds "name,gender,age  | phone" with parts dropped when empty: any gender other than
        // "M" prints as 女, and an empty gender prints as 男. For example, name A, gender "F", age
        // 30, phone 123 gives "A,女,30  | 123", while an empty age gives "A,女  | 123".
        if (!TextUtils.isEmpty(info.getAge())) {
            if (!TextUtils.isEmpty(info.getGender())) {
                clientInfoTv.setText(ClientName + "," + (ClientGender.equals("M") ? "男" : "女") + "," + ClientAge + "  | " + ClientPhone);
            } else {
                clientInfoTv.setText(ClientName + "," + "男" + "," + ClientAge + "  | " + ClientPhone);
            }
        } else if (!TextUtils.isEmpty(info.getGender())) {
            if (!TextUtils.isEmpty(info.getAge())) {
                clientInfoTv.setText(info.getName() + "," + (info.getGender().equals("M") ? "男" : "女") + "," + info.getAge() + "  | " + info.getContactValue().get(0));
            } else {
                clientInfoTv.setText(info.getName() + "," + (info.getGender().equals("M") ? "男" : "女") + "  | " + info.getContactValue().get(0));
            }
        } else {
            clientInfoTv.setText(info.getName() + "," + "男" + "  | " + info.getContactValue().get(0));
        }
        // The stored portrait is a relative path, so it is prefixed with the server base before
        // loading; without a portrait the layout's default image stays.
        if (!TextUtils.isEmpty(info.getHeadPortrait())) {
            showNewHeader("https://app.example" + info.getHeadPortrait());
        }
    }

    private void showNewHeader(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The same default icon serves as both placeholder and error image.
            new ImageProviderGlid().displayImage(getActivity(), path, clientInfoHeadIm, R.mipmap.icon_head_im, R.mipmap.icon_head_im);
        }
    }

    private void setOnClick() {
        clientleftRb.setOnCheckedChangeListener(onCheckedChangeListener);
        clientrightRb.setOnCheckedChangeListener(onCheckedChangeListener);
        clientCallTv.setOnClickListener(mOnClickListener);
        clientWordTv.setOnClickListener(mOnClickListener);
        clientFinallyTv.setOnClickListener(mOnClickListener);
        clientCarTv.setOnClickListener(mOnClickListener);
        // Shows the left tab at creation, which the listeners above do not do by themselves unless
        // a button's checked state changes.
        switchFragment(FRAGM_TAG_LEFT);
    }

    /**
     * Both checks run independently; with the buttons in one radio group at most one is checked,
     * so at most one page opens. The left branch sends the server record id, the right branch the
     * id from the page parameters.
     */
    private void swichGoPage() {
        if (clientleftRb.isChecked()) {
            final HashMap<String, String> params = new HashMap<>();
            params.put("CLIENT_ID", customerId);
            CommActivity.startPage("ADBMakePlanList", params, getActivity());
        }
        if (clientrightRb.isChecked()) {
            final HashMap<String, String> params = new HashMap<>();
            params.put("CLIENT_NAME", ClientName);
            params.put("CLIENT_PHONE", ClientPhone);
            params.put("CLIENT_ID", ClientId);
            params.put("CLIENT_CODE", ClientCode);
            CommActivity.startPage("insurance_add", params, getActivity());
        }
    }

    /**
     * One shared listener for the four info rows and the floating button, dispatched by view id.
     */
    private OnClickListenerWrapper mOnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.client_call_info:
                    if (!TextUtils.isEmpty(ClientPhone)) {
                        // The phone is empty until the profile has loaded, so the dialog is
                        // skipped before then.
                        DialogUtil.showTelDialog(getActivity(), "联系电话\n" + ClientPhone, ClientPhone);
                    }
                    break;
                case R.id.client_word_info:
                    HashMap<String, String> paramsInfo = new HashMap<>();
                    paramsInfo.put("CLIENT_NAME", ClientName);
                    paramsInfo.put("CLIENT_ID", ClientId);
                    paramsInfo.put("INTENT_PARAM_TYPR", "2");
                    CommActivity.startPage("addClient", paramsInfo, getActivity());
                    break;
                case R.id.client_finally_infoList:
                    final HashMap<String, String> params = new HashMap<>();
                    params.put("CLIENT_ID", ClientId);
                    CommActivity.startPage("familyInfoList", params, getActivity());
                    break;
                case R.id.client_car_info:
                    final HashMap<String, String> paramsCar = new HashMap<>();
                    paramsCar.put("CLIENT_ID", ClientId);
                    CommActivity.startPage("carListInfo", paramsCar, getActivity());
                    break;
                case R.id.iv_client_info:
                    swichGoPage();
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int checkedId = buttonView.getId();
            // A radio switch delivers an unchecked call for the old button and a checked call for
            // the new one; only the checked call switches, so each change swaps the fragment once.
            if (isChecked) {
                switch (checkedId) {
                    case R.id.titlebar_left_checkbox:
                        switchFragment(FRAGM_TAG_LEFT);
                        break;
                    case R.id.titlebar_right_checkbox:
                        switchFragment(FRAGM_TAG_RIGHT);
                        break;
                }
            }
        }
    };

    //切换fragment
    private void switchFragment(String tag) {
        // Hides the previous fragment, then reuses a fragment already registered under the tag or
        // creates one with the client's arguments. A new fragment is put in with replace, which
        // swaps out whatever the container holds; an existing one is just shown.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (curFragment != null) {
            transaction.hide(curFragment);
        }
        curFragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);
        if (curFragment == null) {
            if (FRAGM_TAG_LEFT.equals(tag)) {
                curFragment = new ProspectusListInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CLIENT_ID", ClientId);
                curFragment.setArguments(bundle);
            } else if (FRAGM_TAG_RIGHT.equals(tag)) {
                curFragment = new InsuranceInfoListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("CLIENT_ID", ClientId);
                bundle.putString("CLIENT_CODE", ClientCode);
                curFragment.setArguments(bundle);
            }
            transaction.replace(R.id.fragm_container, curFragment, tag);
        } else {
            transaction.show(curFragment);
        }
        transaction.commit();
    }

    /**
     * startX/startY hold the last touch position and move every step, giving incremental offsets,
     * while downX/downY keep the press point for the slop test.
     */
    private float startX = 0, startY = 0, downX = 0, downY = 0;
    private boolean isDragged = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                downX = startX;
                downY = startY;
                // Reset on every press so a previous drag does not suppress the next tap.
                isDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // Only movement beyond the system touch slop counts as a drag, so a slightly shaky
                // tap still reaches the click listener.
                if (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop) {
                    isDragged = true;
                }
                // 更新浮动窗口位置参数
                int dx = (int) (event.getRawX() - startX); // 偏移量
                int dy = (int) (event.getRawY() - startY);
                int left = v.getLeft() + dx;
                int right = v.getRight() + dx;
                int top = v.getTop() + dy;
                int bottom = v.getBottom() + dy;
                // 超出屏幕的，限制在屏幕边缘
                if (left < 0) {// 最左
                    left = 0;
                    right = left + v.getWidth();
                }
                if (right > screenWidth) {// 最右
                    right = screenWidth;
                    left = right - v.getWidth();
                }
                if (top < 0) {// 最上
                    top = 0;
                    bottom = top + v.getHeight();
                }
                if (bottom > screenHeight) {// 最下
                    bottom = screenHeight;
                    top = bottom - v.getHeight();
                }
                // Moves the view directly by layout bounds; a later layout pass on the parent can
                // put it back at its laid-out position.
                v.layout(left, top, right, bottom);
                startX = event.getRawX();
                startY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Returning true after a drag keeps the view's own touch handling from seeing the
                // release, so no click fires; taps fall through with false and reach the click
                // listener.
                if (isDragged) {
                    v.setPressed(false);
                    return true;
                }
                break;
        }
        // Returning false for press and move lets the view also track the press, which its click
        // detection needs.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeClientIsRushEvent event) {
        // Reloads with the id from the page parameters, redrawing the summary line and avatar when
        // the response arrives.
        if (event.isRefresh()) {
            getClientInfo(getParamValue("CLIENT_ID"));
        }
    }
}
