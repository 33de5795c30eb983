/*
 * Provides a login screen that checks the account and password locally, then hands them to
 * UserHelper.login and closes the hosting activity when login succeeds. The activity also closes
 * when an EventLogined is posted on EventBus while the fragment is registered. Backing out when no
 * other activity is open starts the guide page first. The title bar is pushed below the status bar
 * and the background image is loaded through a Glide-based provider.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.data.provider.user.UserHelper;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.pages.BaseActivity;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.pages.GuideActivity;
import com.torvolor.v2.utils.ActivityManager;
import com.torvolor.v2.utils.DeviceUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.torvolor.v2.utils.VerifyUtil;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class LoginFragment extends BaseFragment {

    private ImageView backBtn,loginBg;
    private Button loginGologin;
    private TextView loginForgetPw;
    private AppCompatEditText loginAccount, loginPw;
    private RelativeLayout titleBarLay;

    @Override
    protected String initToolBarTitle() {
        return "登录";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_login,null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initViews();
        return rootView;
    }

    private void findViews() {
        titleBarLay = (RelativeLayout) mRootView.findViewById(R.id.titleBarLay);
        backBtn = (ImageView) mRootView.findViewById(R.id.toolbar_center_backBtn);
        loginBg = (ImageView) mRootView.findViewById(R.id.login_bg);
        loginAccount = (AppCompatEditText) mRootView.findViewById(R.id.login_account);
        loginPw = (AppCompatEditText) mRootView.findViewById(R.id.login_pw);
        loginForgetPw = (TextView) mRootView.findViewById(R.id.login_forget_pw);
        loginGologin = (Button) mRootView.findViewById(R.id.login_gologin);
        loginGologin.setOnClickListener(OnClickListener);
        loginForgetPw.setOnClickListener(OnClickListener);
        backBtn.setOnClickListener(OnClickListener);
    }

    /**
     * A field initializer runs when the fragment is constructed, so this listener exists before
     * findViews attaches it. One instance serves all three views and tells them apart by
     * reference.
     */
    private OnClickListenerWrapper OnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            if (v == loginGologin) { // 登录
                // The raw field text is passed on untrimmed, and login does all of the validation.
                String userName = loginAccount.getText().toString();
                String pw = loginPw.getText().toString();
                login(userName, pw);
            } else if (v == loginForgetPw) { // 忘记密码
                CommActivity.startPage("resetPw",null,getActivity());
            } else if(v == backBtn){
                onBackBtnClicked();
            }
        }
    };


    private void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        toolbarCenterTitle.setText(mToolBarSubTitle);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBarLay.getLayoutParams();
        // The top margin equals the status bar height, which moves the title bar out from under
        // the status bar.
        lp.topMargin = DeviceUtil.getStatusBarHeight(getActivity());
        titleBarLay.setLayoutParams(lp);

        ImageProviderGlid mImageProvider=new ImageProviderGlid();
        mImageProvider.displayImage(getActivity(), R.mipmap.login_bg,loginBg);

    }

    private void login(String userName, String pw) {
        // Because of short-circuit evaluation, the password is checked only after the account
        // passes, so at most one error toast appears per tap.
        if (checkAccount(userName) && checkPassword(pw)) {
            UserHelper.login(getActivity(), userName, pw, new CommResponseHandler() {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Only the success callback is overridden here, and it closes the hosting
                    // activity.
                    finishActivity();
                }
            });
        }
    }

    @Override
    protected boolean onGoBack() {
        // When this is the only open activity, the guide page is started before navigating back,
        // so backing out leaves the guide page on screen.
        if(ActivityManager.getInstance().getActivityCount()==1){
            BaseActivity.startPage(getActivity(), GuideActivity.class);
        }
        return super.onGoBack();
    }

    /**
     * 密码校验
     */
    private boolean checkPassword(String pw) {
        // An empty password shows its own toast and returns false. Otherwise the result depends on
        // isPasswordValid.
        if (TextUtils.isEmpty(pw)) {
            ToastUtil.showSingleToast("密码不能为空");
            return false;
        } else if (!isPasswordValid(pw)) {
            ToastUtil.showSingleToast("密码格式错误");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 账号校验
     */
    private boolean checkAccount(String number) {
        // The account must be non-empty and pass VerifyUtil.isMobileNum. Each failure shows its
        // own toast and returns false.
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showSingleToast("帐号不能为空");
            return false;
        } else if (!VerifyUtil.isMobileNum(number)) {
            ToastUtil.showSingleToast("帐号格式错误");
            return false;
        } else {
            return true;
        }
    }

    private boolean isPasswordValid(String password) {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventLogined loginEvent) {
        finishActivity();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initViews, so a destroyed fragment does not finish an
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event type that onMessageEvent matches on. Subscribers react to the type itself and read no
     * fields.
     */
    public static class EventLogined {
        private UserInfo userInfo;
    }
}
