/*
 * Walks the user through changing their phone number in two steps tracked by step. In step 0 an
 * SMS code (type "2") goes to the stored number, and a verified code yields token1 and clears the
 * form for entering a new number. In step 1 a code (type "3") goes to the typed number, and a
 * verified code yields token2. submitNewMobile then sends both numbers, the code and both tokens,
 * saves the new number locally and calls reLogin, which finishes the activity on success. A single
 * 60-second TimeCount disables the resend control after each send and is cancelled in onDestroy.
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
import android.widget.TextView;
import android.widget.Toast;

import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.responsehandler.CheckMsgCodeRespHandler;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.torvolor.v2.utils.VerifyUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Desc: 更换手机
 */
public class ModifyMobileFragment  extends BaseFragment {
    /**
     * 0 while the current number is being verified, 1 while a new number is entered; only a
     * successful authSMSCode in step 0 moves it to 1.
     */
    private int step = 0;
    private AppCompatEditText accountET;
    private TextView validcodeTV;
    private AppCompatEditText validcodeET;
    private Button submitBtn;

    @Override
    protected String initToolBarTitle() {
        return "更换手机";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_modify_mobile, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initViews();
        return v;
    }

    @Override
    public void onDestroy() {
        if (timeCount != null)
            timeCount.cancel();
        super.onDestroy();
    }

    private void findViews() {
        accountET = (AppCompatEditText) mRootView.findViewById(R.id.accountET);
        validcodeTV = (TextView) mRootView.findViewById(R.id.validcodeTV);
        validcodeET = (AppCompatEditText) mRootView.findViewById(R.id.validcodeET);
        submitBtn = (Button) mRootView.findViewById(R.id.submitBtn);
    }

    private void initViews() {

        String oldMobile = UserProvider.getUserInfo().getMobile();
        if (!TextUtils.isEmpty(oldMobile)){
            // Masks digits 3–6, e.g. "13812345678" becomes "138****5678"; substring(7, …) needs at
            // least 7 characters.
            oldMobile = oldMobile.substring(0,3)+"****"+oldMobile.substring(7,oldMobile.length());
        }
        accountET.setText(oldMobile);
        validcodeTV.setOnClickListener(OnClickListener);
        submitBtn.setOnClickListener(OnClickListener);
    }

    private OnClickListenerWrapper OnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            if (v == validcodeTV) {
                // In step 0 the field shows only the masked number, so the code is sent to the
                // stored number; in step 1 it goes to what the user typed.
                String account = step==0 ? UserProvider.getUserInfo().getMobile(): accountET.getText().toString();
                sendSms(account);

            } else if (v == submitBtn) {
                if (step==0){
                    oldCode = validcodeET.getText().toString();
                    if (!checkVerCode(oldCode))
                        return;
                    authSMSCode(UserProvider.getUserInfo().getMobile(),oldCode);
                }else {
                    String newMobile = accountET.getText().toString();
                    String newValCode = validcodeET.getText().toString();
                    // Both checks show their own toast, and the request is skipped if either
                    // fails.
                    if (!checkMobile(newMobile)|| !checkVerCode(newValCode))
                        return;
                    authSMSCode(newMobile,newValCode);
                }




            }
        }
    };
    private void sendSms(String account) {
        if (!checkMobile(account))
            return;
        // The SMS type sent to the server depends only on the current step.
        String smsType = step==0 ? "2" : "3";
        ServerApiImpl.SINGLETON.sendSMSCode(account, smsType, new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                ToastUtil.showSingleToast("发送成功，请注意查收短信！",Toast.LENGTH_LONG);
            }

        });

        // The countdown starts right after the request is issued, whatever the server answers; the
        // same timer object is reused for every send.
        if (timeCount == null) {
            timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        }
        timeCount.start();
    }


    /**
     * token1 comes from verifying the old number and token2 from verifying the new one;
     * modifyNewMobile needs both.
     */
    private String oldCode,token1,token2;
    private void submitNewMobile(final String oldMobile, final String newMobile, final String newVerCode) {
        ServerApiImpl.SINGLETON.modifyNewMobile(null, UserProvider.getUserInfo().getRegId(), oldMobile, newMobile, newVerCode,token1,token2, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                UserInfo userInfo = UserProvider.getUserInfo();
                // The cached profile gets the new number before reLogin runs.
                userInfo.setMobile(newMobile);
                UserProvider.saveUserInfo(userInfo);
                LogUtil.e(LOG_TAG, "--------==>reLogin()");
                UserProvider.reLogin(new CommResponseHandler() {
                    @Override
                    public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                        finishActivity();
                    }
                }, "修改手机号成功，正在重新登录...");
            }
        });
    }


    /**
     * 倒计时
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            // 60000 ms total with a tick each 1000 ms gives about 60 on-screen updates.
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            resetValicodeBtn(null);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setCountTime(millisUntilFinished);
        }
    }

    private void setCountTime(long millisUntilFinished) {
        validcodeTV.setEnabled(false);
        // Integer division drops the remainder, so 59400 ms remaining shows "重新发送(59s)".
        validcodeTV.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
    }

    private void resetValicodeBtn(String text) {
        if (timeCount != null)
            timeCount.cancel();
        // A null or empty text falls back to "重新发送"; the step switch passes "再次发送" instead.
        validcodeTV.setText(TextUtils.isEmpty(text) ? "重新发送" : text);
        validcodeTV.setEnabled(true);
    }

    private TimeCount timeCount;

    private boolean checkMobile(String account){
        boolean r = false;
        //首先判断手机号是否合法
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showSingleToast("帐号不能为空");

        } else if (!VerifyUtil.isMobileNum(account)) {
            ToastUtil.showSingleToast("帐号格式错误");
        } else
            r = true;

        return r;
    }
    /**
     * Only emptiness is checked here; the code itself is judged by the server in authSMSCode.
     */
    private boolean checkVerCode(String verCode){
        boolean r = true;
        if (TextUtils.isEmpty(verCode)) {
            r = false;
            ToastUtil.showSingleToast("请输入验证码");
        }

        return r;
    }

    private void authSMSCode(final String mobile, final String verCode) {
        ServerApiImpl.SINGLETON.authSMSCode(mobile, verCode, new CheckMsgCodeRespHandler(getActivity()) {
            @Override
            protected void onRequestSuccess(String token) {
                // On the first success the timer is stopped and the form is cleared for the new
                // number, so the next send and submit take the step 1 paths.
                if (step==0){
                    step = 1;
                    token1 = token;
                    accountET.setText("");
                    validcodeET.setText("");
                    accountET.setHint("请输入更换号码");
                    submitBtn.setText("确认");
                    resetValicodeBtn("再次发送");
                }else {
                    token2 = token;
                    // getMobile still returns the old number here, because the stored profile is
                    // changed only after modifyNewMobile succeeds.
                    submitNewMobile(UserProvider.getUserInfo().getMobile(), mobile, verCode);
                }


            }
        });
    }
}
