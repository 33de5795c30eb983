/*
 * Runs a two-step password reset. In step one the user enters a mobile number and receives an SMS
 * code. When the server accepts the code, the returned token is stored and the first-step layout
 * is swapped for the second. Step two reads the new password twice and submits it with the number,
 * code and token, then logs in with the new password and finishes the activity. One listener
 * routes all clicks by view reference, and a TimeCount countdown locks the resend button for a
 * minute after each send.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.data.provider.user.UserHelper;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.responsehandler.CheckMsgCodeRespHandler;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.utils.DeviceUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.torvolor.v2.utils.VerifyUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ResetPasswordFragment extends BaseFragment {

    private RelativeLayout titleBarLay;
    private ImageView forgetpwBg;
    private LinearLayout forgetFristSetpLay;
    private AppCompatEditText forgetpwAccount;
    private TextView forgetpwSendValidcode;
    private AppCompatEditText forgetpwValidcode;
    private Button forgetpwSubmit;
    private LinearLayout forgetpwNextLay;
    private AppCompatEditText forgetpwPw;
    private AppCompatEditText forgetpwPwAgain;
    private Button forgetpwFinish;
    private ImageView backBtn;
    /**
     * Countdown for the resend button; it is cancelled in onDestroy but left non-null.
     */
    private TimeCount timeCount;
    /**
     * Token from a successful code check; it is set only in authSMSCode and read when the final
     * step is submitted.
     */
    private String mToken;

    @Override
    protected String initToolBarTitle() {
        return "忘记密码";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_resetpw, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViews needs mRootView from the base call, and initViews needs the views it finds, so
        // this order matters.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        if (timeCount != null) {
            // Stops the countdown so it does not touch the button after destruction.
            timeCount.cancel();
        }
        super.onDestroy();
    }

    private void findViews(){
        titleBarLay = (RelativeLayout) mRootView.findViewById(R.id.titleBarLay);
        backBtn = (ImageView) mRootView.findViewById(R.id.toolbar_center_backBtn);
        forgetpwBg = (ImageView) mRootView.findViewById(R.id.forgetpw_bg);
        // The title view is looked up from this layout here, before initViews sets its text.
        toolbarCenterTitle = (TextView) mRootView.findViewById(R.id.toolbar_center_title);
        forgetFristSetpLay = (LinearLayout) mRootView.findViewById(R.id.forgetpw_firstSetpLay);
        forgetpwAccount = (AppCompatEditText) mRootView.findViewById(R.id.forgetpw_account);
        forgetpwSendValidcode = (TextView) mRootView.findViewById(R.id.forgetpw_send_validcode);
        forgetpwValidcode = (AppCompatEditText) mRootView.findViewById(R.id.forgetpw_validcode);
        forgetpwSubmit = (Button) mRootView.findViewById(R.id.forgetpw_submit);
        forgetpwNextLay = (LinearLayout) mRootView.findViewById(R.id.forgetpw_nextLay);
        forgetpwPw = (AppCompatEditText) mRootView.findViewById(R.id.forgetpw_pw);
        forgetpwPwAgain = (AppCompatEditText) mRootView.findViewById(R.id.forgetpw_pw_again);
        forgetpwFinish = (Button) mRootView.findViewById(R.id.forgetpw_finish);

        // These four views are exactly the ones the click handler compares against.
        forgetpwSendValidcode.setOnClickListener(OnClickListener);
        forgetpwSubmit.setOnClickListener(OnClickListener);
        forgetpwFinish.setOnClickListener(OnClickListener);
        backBtn.setOnClickListener(OnClickListener);
    }

    private void initViews(){
        toolbarCenterTitle.setText(mToolBarSubTitle);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBarLay.getLayoutParams();
        // Pushes the title bar below the status bar by the status bar's height.
        lp.topMargin = DeviceUtil.getStatusBarHeight(getActivity());
        titleBarLay.setLayoutParams(lp);
        new ImageProviderGlid().displayImage(getActivity(),R.mipmap.login_bg,forgetpwBg);
    }

    private OnClickListenerWrapper OnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            // Views are matched by reference, so these fields must be assigned in findViews before
            // any click.
            if (v == forgetpwSendValidcode) {
                sendSms(forgetpwAccount.getText().toString());
            } else if (v == forgetpwSubmit) {
                String mobile = forgetpwAccount.getText().toString();
                String valcode = forgetpwValidcode.getText().toString();
                if(!checkAccount(mobile))
                    return;
                if(!checkVerCode(valcode))
                    return;
                // Only the number and code are checked here; the password fields are read later,
                // after the layouts are swapped.
                authSMSCode(mobile,valcode);
            } else if (v == forgetpwFinish) {
                // Number and code are read again from the step-one fields, which are hidden but
                // keep their text after the swap.
                String mobile = forgetpwAccount.getText().toString();
                String verCode = forgetpwValidcode.getText().toString();
                String pw = forgetpwPw.getText().toString();
                String pw2 = forgetpwPwAgain.getText().toString();
                // mToken is whatever authSMSCode stored; it is null if no code check has
                // succeeded.
                submitNewPw(mobile, pw, pw2,verCode,mToken);
            }else if(v == backBtn){
                onBackBtnClicked();
            }
        }
    };

    private void sendSms(String mobile) {
        if (checkAccount(mobile)) {
            // Passes "2" as the code type, where the sign-up screen passes "1", so the two flows
            // request codes with different values.
            ServerApiImpl.SINGLETON.sendSMSCode(mobile, "2", new CommResponseHandler(getActivity()) {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    ToastUtil.showSingleToast("发送成功，请注意查收短信！", Toast.LENGTH_LONG);
                }
            });
            // The countdown starts right after the request is issued, not on success: 60000 ms in
            // total with a tick every 1000 ms.
            timeCount = new TimeCount(60000, 1000);
            timeCount.start();
        }
    }

    private void submitNewPw(final  String mobile,final String pw, String pw2,String verCode,String token){
        if(checkPassword(pw, pw2)){
            // The stored user's regId is sent along with the number, new password, code and token.
            UserInfo userInfo = UserProvider.getUserInfo() ;
            ServerApiImpl.SINGLETON.resetPassword(userInfo.getRegId(),mobile,pw, verCode,token,new CommResponseHandler(getActivity()) {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    ToastUtil.showSingleToast("密码修改成功！");
                    // On success the user is logged in with the new password, and the page closes
                    // once that login succeeds.
                    login(mobile,pw);
                }
            });
        }
    }

    private void login(String mobile, String pwd){
        // This success override only finishes the hosting activity and does not call super.
        UserHelper.login(getActivity(),mobile,pwd,new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                finishActivity();
            }
        });
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            resetValicodeBtn();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            setCountTime(millisUntilFinished);
        }
    }

    /**
     * Disables the button on each tick and shows the whole seconds left, e.g. 30999 ms shows 30s.
     */
    private void setCountTime(long millisUntilFinished) {
        forgetpwSendValidcode.setEnabled(false);
        forgetpwSendValidcode.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
    }

    /**
     * Called when the countdown ends; it re-enables the button and clears the seconds from its
     * text.
     */
    private void resetValicodeBtn() {
        forgetpwSendValidcode.setText("重新发送");
        forgetpwSendValidcode.setEnabled(true);
    }

    private boolean checkPassword(String pw, String pw2) {
        // result becomes true only when both entries are non-empty and equal.
        boolean result = false;
        if (TextUtils.isEmpty(pw) || TextUtils.isEmpty(pw2)) {
            ToastUtil.showSingleToast("密码不能为空");
        } else {
            if (!isPasswordValid(pw) || !isPasswordValid(pw2)) {
                ToastUtil.showSingleToast("密码格式错误");
            }
            // e.g. "abc" against "abd" gives the mismatch toast and returns false.
            if (!pw.equals(pw2)) {
                ToastUtil.showSingleToast("两次密码必须一致");
            } else {
                result = true;
            }
        }
        return result;
    }


    private boolean checkAccount(String account) {
        boolean result = false;
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showSingleToast("帐号不能为空");
        } else if (VerifyUtil.isMobileNum(account)) {
            result = true;
        } else {
            ToastUtil.showSingleToast("帐号格式错误");
        }
        return result;
    }

    private boolean isPasswordValid(String password) {
        return true;
    }

    private boolean checkVerCode(String vcode){
        boolean result=false;
        // Only emptiness is checked here; whether the code is correct is left to the server in
        // authSMSCode.
        if (TextUtils.isEmpty(vcode)) {
            ToastUtil.showSingleToast("请输入验证码");
        } else{
            result= true;
        }
        return result;
    }

    private void authSMSCode(final  String mobile, final String code) {
        // The handler passes back a token on success, and the callback stores it and reveals the
        // password step, so the second layout appears only after the code is accepted.
        ServerApiImpl.SINGLETON.authSMSCode(mobile, code, new CheckMsgCodeRespHandler(getActivity()) {
            @Override
            protected void onRequestSuccess(String token) {
                // The token is stored before the swap, so it is already set by the time this
                // callback shows the password step.
                mToken = token;
                forgetFristSetpLay.setVisibility(View.GONE);
                forgetpwNextLay.setVisibility(View.VISIBLE);
            }
        });
    }
}
