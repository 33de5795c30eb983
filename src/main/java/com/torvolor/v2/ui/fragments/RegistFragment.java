/*
 * Shows the sign-up screen: the user enters a mobile number, requests an SMS code, types the code
 * and a password twice, accepts the terms and submits. One listener handles clicks on the four
 * active views, reads the fields and calls sendSms or regist. Both methods validate input first
 * and show a toast for the first failed check. A successful sign-up logs in with the same
 * credentials and then finishes the hosting activity. A TimeCount countdown drives the resend
 * button, and the fragment cancels it in onDestroy.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.data.provider.user.UserHelper;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.pages.BaseActivity;
import com.torvolor.v2.ui.pages.GuideActivity;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.utils.ActivityManager;
import com.torvolor.v2.utils.DeviceUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.torvolor.v2.utils.VerifyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class RegistFragment extends BaseFragment {

    private RelativeLayout titleBarLay;
    private ImageView registBg;
    private AppCompatEditText registAccount;
    private TextView registSendValidcode;
    private AppCompatEditText registValidcode;
    private AppCompatEditText registPw;
    private AppCompatEditText registPwAgain;
    private Button registSubmit;
    private CheckBox regisCheckbox;
    private TextView regisReadxieyi;
    private ImageView backBtn;
    /**
     * Countdown for the resend button; it is replaced on each accepted send, and cancelled and
     * cleared on destroy.
     */
    private TimeCount timeCount;

    @Override
    protected String initToolBarTitle() {
        return "注册";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_regist, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base call supplies mRootView, which findViews reads, and initViews uses the views
        // found there, so this order must hold.
        View view = super.onCreateView(inflater,container,savedInstanceState);
        findViews();
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from updating the button after the fragment is
        // gone; the null check covers the case where no code was ever requested.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        super.onDestroy();
    }

    private void findViews(){
        titleBarLay = (RelativeLayout) mRootView.findViewById(R.id.titleBarLay);
        backBtn = (ImageView) mRootView.findViewById(R.id.toolbar_center_backBtn);
        registBg = (ImageView) mRootView.findViewById(R.id.regist_bg);
        registAccount = (AppCompatEditText) mRootView.findViewById(R.id.regist_account);
        registSendValidcode = (TextView) mRootView.findViewById(R.id.regist_send_validcode);
        registValidcode = (AppCompatEditText) mRootView.findViewById(R.id.regist_validcode);
        registPw = (AppCompatEditText) mRootView.findViewById(R.id.regist_pw);
        registPwAgain = (AppCompatEditText) mRootView.findViewById(R.id.regist_pw_again);
        registSubmit = (Button) mRootView.findViewById(R.id.regist_submit);
        regisCheckbox = (CheckBox) mRootView.findViewById(R.id.regis_checkbox);
        regisReadxieyi = (TextView) mRootView.findViewById(R.id.regis_readxieyi);

        // Only these four views get the shared listener; the other inputs are read when a click
        // happens.
        registSendValidcode.setOnClickListener(onClickListener);
        registSubmit.setOnClickListener(onClickListener);
        regisReadxieyi.setOnClickListener(onClickListener);
        backBtn.setOnClickListener(onClickListener);
    }

    private void initViews(){

        toolbarCenterTitle.setText(mToolBarSubTitle);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBarLay.getLayoutParams();
        // The title bar is pushed down by the status bar height so it is not drawn beneath the
        // status bar.
        lp.topMargin = DeviceUtil.getStatusBarHeight(getActivity());
        titleBarLay.setLayoutParams(lp);

        new ImageProviderGlid().displayImage(getActivity(),R.mipmap.login_bg,registBg);
    }

    @Nullable
    private BaseBean<UserInfo> parseData(JSONObject cacheData) {
        Gson gson = new Gson();
        return gson.fromJson(cacheData.toString(), new TypeToken<BaseBean<UserInfo>>() {
        }.getType());
    }

    private OnClickListenerWrapper onClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            int id = v.getId();
            // Dispatch is by view id, so each case must match an id wired up in findViews.
            switch (id){
                case R.id.toolbar_center_backBtn:
                    onBackBtnClicked();
                    break;
                case R.id.regist_send_validcode:
                    // The number is read at click time, so whatever the field holds when tapped is
                    // what gets validated and sent.
                    sendSms(registAccount.getText().toString());
                    break;
                case R.id.regist_submit:
                    String account = registAccount.getText().toString();
                    String pw = registPw.getText().toString();
                    String pw2 = registPwAgain.getText().toString();
                    String vcode = registValidcode.getText().toString();
                    // All four fields are passed as typed; every check happens inside regist.
                    regist(account,pw,pw2,vcode);
                    break;
                case R.id.regis_readxieyi:
                    WebViewActivity.startPage("https://app.portal.example/app/index.html#/registerProtocolR",getActivity());
                    break;
            }
        }
    };

    /**
     * If the number is empty or not a mobile number, nothing happens beyond the toast from
     * checkAccount.
     */
    private void sendSms(String mobile) {
        if (checkAccount(mobile)) {
            ServerApiImpl.SINGLETON.sendSMSCode(mobile, "1", new CommResponseHandler(getActivity()) {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    ToastUtil.showSingleToast("发送成功，请注意查收短信！", Toast.LENGTH_LONG);
                }
            });
            // The countdown starts as soon as the request is issued, without waiting for the
            // reply: 60000 ms in total with a tick every 1000 ms, so the button stays locked for
            // about a minute even if sending fails.
            timeCount = new TimeCount(60000, 1000);
            timeCount.start();
        }
    }


    private boolean checkPassword(String pw,String pw2){
        boolean result=false;
        // Checks run in order and stop at the first failure, so only one toast shows; e.g. an
        // empty first field gives the empty-password toast even if the two entries also differ.
        if (TextUtils.isEmpty(pw) || TextUtils.isEmpty(pw2)) {
            ToastUtil.showSingleToast("密码不能为空");
        } else if (!isPasswordValid(pw) || !isPasswordValid(pw2)) {
            ToastUtil.showSingleToast("密码格式错误");
        } else if (!pw.equals(pw2)) {
            ToastUtil.showSingleToast("2次密码必须一致");
        }else{
            result= true;
        }
        return result;
    }


    private boolean checkAccount(String account){
        boolean result=false;
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showSingleToast("帐号不能为空");
        } else if(VerifyUtil.isMobileNum(account)){
            result= true;
        }else {
            ToastUtil.showSingleToast("帐号格式错误");
        }
        return result;
    }

    private boolean isPasswordValid(String password) {
        return true;
    }

    private boolean checkVerCode(String vcode){
        boolean result=false;
        if (TextUtils.isEmpty(vcode)) {
            ToastUtil.showSingleToast("请输入验证码");
        } else{
            result= true;
        }
        return result;
    }

    private void regist(final String mobile, final String pw, String pw2,String verCode){
        // The && chain short-circuits: with an invalid number, the passwords and code are not
        // checked and only the account toast appears.
        if(checkAccount(mobile)&&checkPassword(pw,pw2)&&checkVerCode(verCode)){
            // The agreement checkbox is checked after the fields, so field errors are reported
            // before the agreement reminder.
            if(!regisCheckbox.isChecked()){
                ToastUtil.showSingleToast("请确认已阅读[星辰平台协议]");
                return;
            }

            // A progress text is handed to the handler here; pw2 is not sent because it only
            // served the match check.
            ServerApiImpl.SINGLETON.regist(mobile, pw, "adbnative", "3", "1", verCode,new CommResponseHandler(getActivity(), "正在注册...") {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    ToastUtil.showSingleToast("注册成功！");
                    // Logs in with the just-registered credentials, and the page closes only after
                    // that login succeeds.
                    login(mobile, pw);
                }
            });
        }

    }

    private void login(String mobile, String pwd){
        // This success override does not call super; its only action is to finish the hosting
        // activity.
        UserHelper.login(getActivity(),mobile,pwd,new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                finishActivity();
            }
        });
    }

    @Override
    protected boolean onGoBack() {
        // When this is the only tracked activity, the guide page starts first, so going back lands
        // there instead of leaving no screen.
        if(ActivityManager.getInstance().getActivityCount() == 1) {
            BaseActivity.startPage(getActivity(),GuideActivity.class);
        }
        return super.onGoBack();
    }


    /**
     * Both callbacks go through the fragment's helpers, which change registSendValidcode directly.
     */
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
     * Disabling on every tick keeps the button locked for the whole countdown; integer division
     * shows whole seconds, e.g. 59400 ms left shows 59s.
     */
    private void setCountTime(long millisUntilFinished) {
        registSendValidcode.setEnabled(false);
        registSendValidcode.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
    }

    /**
     * Runs when the countdown ends; it re-enables sending and drops the seconds from the label.
     */
    private void resetValicodeBtn() {
        registSendValidcode.setText("重新发送");
        registSendValidcode.setEnabled(true);
    }
}
