/*
 * Runs gesture login. It shows the saved avatar and name from preferences and sizes the lock view
 * to fit under the header. On each completed drawing, and only when online, it disables input,
 * schedules a clear and re-enable after 500 ms, and posts the encoded pattern as a
 * PatternDataEvent with entrance 0. The reply comes back as a LoginPatternDataEvent: entrance 0
 * closes the activity, and entrance 1 shows the message and shakes the prompt.
 */
package com.tr.talrolor.tools.gesture;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.tr.talrolor.common.base.BaseFragment;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.eventbus.LoginPatternDataEvent;
import com.tr.talrolor.common.eventbus.PatternDataEvent;
import com.tr.talrolor.common.utils.GlideUtils;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.common.utils.NetUtils;
import com.tr.talrolor.common.utils.ScreenUtils;
import com.tr.talrolor.common.utils.ToastUtils;
import com.tr.talrolor.common.view.RoundedImageView;
import com.tr.talrolor.utils.PrefUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/*
手势密码登陆
 */
public class PatternLockLoginFragment extends BaseFragment {

    private PatternLockView mPatternLockView;
    private TextView mPrompt;
    private TextView mForgotPassword;  //忘记手势密码

    /**
     * Only 0 (login) leads to a request; the value comes from the arguments.
     */
    private int mEntrance;
    private RoundedImageView mHead;   //用户头像
    private TextView mName;         //用户名

    private String mCallBackName;

    public static PatternLockLoginFragment newInstance(int entrance, String callbackName) {
        PatternLockLoginFragment fragment = new PatternLockLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PatternConstant.ENTRANCE, entrance);
        bundle.putString(PatternConstant.CALLBACKNAME, callbackName);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, as fragment views are.
        View mView = inflater.inflate(R.layout.activity_login_pattern_lock_fragment, container, false);
        return mView;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public void initView(View view) {
        mHead = (RoundedImageView) view.findViewById(R.id.head);
        mName = (TextView) view.findViewById(R.id.name);
        mPrompt = (TextView) view.findViewById(R.id.prompt);
        mPatternLockView = (PatternLockView) view.findViewById(R.id.pattern_lock_view);
        mForgotPassword = (TextView) view.findViewById(R.id.login_password);

        // Runs after the views are found because it reads the lock view's LinearLayout params.
        initPatternLockWH();

        mForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPasswordClick();
            }
        });


    }

    //动态调整手势图标大小
    private void initPatternLockWH() {
        int metaHeight = ScreenUtils.getMetaHeight(getActivity());
        int screenHeight = ScreenUtils.getScreenHeight(getActivity());

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPatternLockView.getLayoutParams();

        // Computes (metaHeight - 460) * screenHeight / metaHeight; for example, 1920 and 1920 give
        // 1460. metaHeight is the divisor, so it must be non-zero.
        int minValue = (metaHeight - 460) * screenHeight / metaHeight;

        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        // Capped at two thirds of the width: a width of 1080 gives a cap of 720, so the example
        // above ends at 720.
        minValue = Math.min(minValue, screenWidth / 3 * 2);
        LogUtils.a("Pattern", metaHeight + "-" + screenHeight + "-" + minValue);
        lp.width = minValue;
        lp.height = minValue;

        mPatternLockView.setLayoutParams(lp);
    }

    @Override
    public void initData() {

        //获取数据
        Bundle bundle = getArguments();
        mEntrance = bundle.getInt(PatternConstant.ENTRANCE, 0);
        mCallBackName = bundle.getString(PatternConstant.CALLBACKNAME);

        mPrompt.setText(getActivity().getString(R.string.pattern_draw_hint));

        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
        mPatternLockView.setTactileFeedbackEnabled(false);

        //设置登陆头像和名字
        initHead();

        LogUtils.a("Pattern:", mEntrance + "");
    }

    private void initHead() {

        //设置用户头像和名字
        PatternLoginData patternLoginData = PrefUtils.getInstance(getActivity()).getPatternLoginInfo();

        // Preferences may hold no saved login data; in that case the avatar and name keep their
        // layout defaults.
        if (patternLoginData != null) {
            String headPortrait = patternLoginData.getHeadPortrait();
            // The registration code is what is shown as the user's name.
            String regCode = patternLoginData.getRegCode();
            LogUtils.d("Pattern-head", headPortrait + "--" + regCode);

            GlideUtils.loadImageAvatar(getActivity(), headPortrait, mHead);
            mName.setText(regCode);
        }
    }

    /**
     * Forwards drawing start and completion; progress and clear events are only logged.
     */
    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {

            LogUtils.a("Pattern", "Pattern drawing started");

            //绘制时文字变化
            onLockViewStarted();
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            LogUtils.a("Pattern", "Pattern progress: " +
                    progressPattern.size());
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {

            LogUtils.a("dev", "Pattern complete: " +
                    pattern.size());

            onLockViewComplete(pattern);
        }

        @Override
        public void onCleared() {
            LogUtils.a("Pattern", "Pattern has been cleared");
        }
    };

    /**
     * Clears the pattern and re-enables input 500 ms after each completed drawing, whether or not
     * the login reply has arrived.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPatternLockView.clearPattern();
            mPatternLockView.setEnabled(true);
        }
    };

    //绘制手势时触发事件
    private void onLockViewStarted() {
        // Drops a pending clear so it cannot wipe a pattern that is being drawn.
        handler.removeMessages(PatternConstant.ONE);
        mPrompt.setText(getActivity().getString(R.string.pattern_up));
    }

    //绘制结束后触发
    private void onLockViewComplete(List<PatternLockView.Dot> pattern) {
        // When offline, only a toast is shown: the view stays enabled and no clear is scheduled.
        if (!NetUtils.isConn(getActivity())) {
            ToastUtils.showSingleToast(getActivity().getString(R.string.zre_network_err));
        } else {
            //绘制结束后需及时将PatternLockView设置为点击不可用，再请求
            mPatternLockView.setEnabled(false);

            // Input was disabled just above, so only this delayed message turns it back on.
            handler.sendEmptyMessageDelayed(PatternConstant.ONE, PatternConstant.FIVE_HUNDRED);//延时清除手势
            // There is no minimum dot count here; any completed drawing is sent.
            final String password = PatternLockUtils.patternToString(mPatternLockView, pattern);

            // Entrances other than 0 send nothing, though input still comes back after 500 ms.
            switch (mEntrance) {
                case PatternConstant.ZERO:
                    //登录
                    LogUtils.a("Pattern-", "0-");
                    mPrompt.setText("");

                    // The loading dialog stays until the LoginPatternDataEvent reply hides it.
                    showDialogLoading();

                    PatternDataEvent patternDataEvent = new PatternDataEvent();
                    patternDataEvent.setEntrance(PatternConstant.ZERO);
                    patternDataEvent.setCallBackName(mCallBackName);
                    patternDataEvent.setPassword(password);

                    EventBus.getDefault().post(patternDataEvent);
                    break;
            }

        }

    }

    /**
     * Only closes the host activity.
     */
    private void forgotPasswordClick() {
        //忘记手势密码
        getActivity().finish();
    }

    //接收手势登陆的返回数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMainEvent(LoginPatternDataEvent loginPatternDataEvent) {
        // Runs on the main thread. It always hides the loading dialog and shows the reply's
        // message, even for entrance values that match no case.
        hideDialogLoading();

        mPrompt.setText(loginPatternDataEvent.getType());

        switch (loginPatternDataEvent.getEntrance()) {
            case PatternConstant.ZERO:
                //登录

                //关闭本页面
                mPrompt.setText(loginPatternDataEvent.getType());
                // On success the activity closes, so the prompt text is visible only briefly.
                getActivity().finish();

                break;
            case PatternConstant.ONE:
                //登录失败
                mPrompt.setText(loginPatternDataEvent.getType());
                // On failure the message stays in the prompt and the prompt shakes; drawing again
                // sends a new request.
                PatternUtils.shock(mPrompt);
                break;
        }
    }

    @Override
    public void dataRefresh(DataRefreshEvent dataRefreshEvent) {

    }
}
