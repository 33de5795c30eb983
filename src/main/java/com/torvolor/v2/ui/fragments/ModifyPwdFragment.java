/*
 * Drives a two-step login-password change for the signed-in user, whose mobile is read from
 * UserProvider. Tapping the send button requests an SMS code and starts a 60-second resend
 * countdown. Tapping next checks the code with the server, which returns a token. The first layout
 * is then hidden and the password layout shown. Finish sends the user's id, mobile, new password,
 * the same SMS code and that token to resetPassword, and closes the activity on success.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.responsehandler.CheckMsgCodeRespHandler;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 修改登录密码的Fragment
 */
public class ModifyPwdFragment extends BaseFragment {

    /**
     * First-step widgets: masked account, send-code button and code input; hidden once the code is
     * verified.
     */
    private LinearLayout firstSetpLay;
    private TextView accountTV;
    private TextView sendValidcodeTV;
    private AppCompatEditText validcodeET;
    private Button nextBtn;
    /**
     * Second-step widgets: the two new-password inputs and the finish button, shown after
     * verification.
     */
    private LinearLayout nextLay;
    private AppCompatEditText modifypwdPw;
    private AppCompatEditText modifypwdPwAgain;
    private Button modifypwdFinish;

    /**
     * Running resend countdown; replaced on each send and cancelled in onDestroy.
     */
    private TimeCount timeCount;
    /**
     * Token from a successful authSMSCode call; null until then, and passed to resetPassword as
     * is.
     */
    private String mToken;

    @Override
    protected String initToolBarTitle() {
        return "修改登录密码";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_modifypwd, null);
    }

    /**
     * The views can only be looked up after super.onCreateView, since findViews reads from
     * mRootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its callbacks do not touch this fragment's views after it is
        // destroyed.
        if (timeCount != null)
            timeCount.cancel();
        super.onDestroy();
    }

    private void findViews() {
        firstSetpLay = (LinearLayout) mRootView.findViewById(R.id.firstSetpLay);
        accountTV = (TextView) mRootView.findViewById(R.id.accountTV);
        sendValidcodeTV = (TextView) mRootView.findViewById(R.id.sendValidcodeTV);
        validcodeET = (AppCompatEditText) mRootView.findViewById(R.id.validcodeET);
        nextBtn = (Button) mRootView.findViewById(R.id.nextBtn);
        nextLay = (LinearLayout) mRootView.findViewById(R.id.nextLay);
        toolbarCenterTitle = (TextView) mRootView.findViewById(R.id.toolbar_center_title);
        modifypwdPw = (AppCompatEditText) mRootView.findViewById(R.id.modifypwd_pw);
        modifypwdPwAgain = (AppCompatEditText) mRootView.findViewById(R.id.modifypwd_pw_again);
        modifypwdFinish = (Button) mRootView.findViewById(R.id.modifypwd_finish);
    }

    private void initViews() {
        sendValidcodeTV.setOnClickListener(OnClickListener);
        nextBtn.setOnClickListener(OnClickListener);
        modifypwdFinish.setOnClickListener(OnClickListener);
        String mobile = UserProvider.getUserInfo().getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            // Hides the digits at positions 3 to 6, e.g. "13812345678" becomes "138****5678".
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
        }
        accountTV.setText(mobile);
    }

    /**
     * One listener for all three buttons, dispatched by comparing the clicked view.
     */
    private OnClickListenerWrapper OnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            if (v == sendValidcodeTV) {
                UserInfo userInfo = UserProvider.getUserInfo();
                sendSms(userInfo.getMobile());
            } else if (v == nextBtn) {
                String valiCode = validcodeET.getText().toString();
                if (checkVerCode(valiCode)) {
                    authSMSCode(UserProvider.getUserInfo().getMobile(), valiCode);
                }
            } else if (v == modifypwdFinish) {
                String pw = modifypwdPw.getText().toString();
                String pw2 = modifypwdPwAgain.getText().toString();
                // The code is read again from the first-step input, so resetPassword gets the same
                // code that authSMSCode checked.
                String smsCode = validcodeET.getText().toString();
                submitNewPw(smsCode, pw, pw2);
            }
        }
    };

    /**
     * 提交新密码重置登录密码
     */
    private void submitNewPw(String smsCode, String pw, String pw2) {
        // Nothing is sent unless both entries are non-empty and equal.
        if (checkPassword(pw, pw2)) {
            UserInfo userInfo = UserProvider.getUserInfo();
            ServerApiImpl.SINGLETON.resetPassword(userInfo.getRegId(), userInfo.getMobile(), pw, smsCode, mToken, new CommResponseHandler() {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    ToastUtil.showSingleToast("密码修改成功！");
                    finishActivity();
                }
            });
        }
    }

    /**
     * 校验密码格式
     */
    private boolean checkPassword(String pw, String pw2) {
        // Stays false unless the two entries are non-empty and match. The format check can show
        // its toast but does not by itself decide the result.
        boolean isValid = false;
        if (TextUtils.isEmpty(pw) || TextUtils.isEmpty(pw2)) {
            ToastUtil.showSingleToast("新密码不能为空");
        } else {
            if (!isPasswordValid(pw) || !isPasswordValid(pw2)) {
                ToastUtil.showSingleToast("新密码格式错误");
            }
            // A mismatch such as "abc1" and "abc2" shows this toast and returns false.
            if (!pw.equals(pw2)) {
                ToastUtil.showSingleToast("两次密码必须一致");
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    private boolean isPasswordValid(String pw) {
        return true;
    }

    /**
     * 校验验证码是否为空
     */
    private boolean checkVerCode(String pw) {
        // Only checks that the code is non-empty; its correctness is left to the server in
        // authSMSCode.
        boolean isValid = false;
        if (TextUtils.isEmpty(pw)) {
            ToastUtil.showSingleToast("请输入验证码");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 发送短信验证码
     */
    private void sendSms(String account) {
        // Passes "2" as the second argument to sendSMSCode, and toasts only when the request
        // succeeds.
        ServerApiImpl.SINGLETON.sendSMSCode(account, "2", new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                ToastUtil.showSingleToast("发送成功，请注意查收短信！", Toast.LENGTH_LONG);
            }
        });
        // Starts as soon as the request is sent, not when it succeeds: 60000 ms total with a tick
        // every 1000 ms.
        timeCount = new TimeCount(60 * 1000, 1000);
        timeCount.start();
    }

    /**
     * Inner class, so its callbacks update this fragment's send button directly.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            resetValicodeBtn();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setCountTime(millisUntilFinished);
        }
    }

    /**
     * Runs on each tick and keeps the button disabled, so no new code can be requested during the
     * countdown.
     */
    private void setCountTime(long millisUntilFinished) {
        sendValidcodeTV.setEnabled(false);
        // Integer division truncates, e.g. 42900 ms left shows "42s".
        sendValidcodeTV.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
    }

    /**
     * Called when the countdown finishes, and the only place the button is enabled again.
     */
    private void resetValicodeBtn() {
        sendValidcodeTV.setText("重新发送");
        sendValidcodeTV.setEnabled(true);
    }

    /**
     * 校验短信验证码
     */
    private void authSMSCode(String account, String smsCode) {
        ServerApiImpl.SINGLETON.authSMSCode(account, smsCode, new CheckMsgCodeRespHandler(getActivity()) {
            @Override
            protected void onRequestSuccess(String token) {
                // Keeps the token for submitNewPw, then swaps the first layout for the password
                // layout.
                mToken = token;
                firstSetpLay.setVisibility(View.GONE);
                nextLay.setVisibility(View.VISIBLE);
            }
        });
    }
}
