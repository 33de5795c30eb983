/*
 * Drives setting and changing a gesture password. Each finished drawing reaches
 * onLockViewComplete, which needs a network connection, schedules the pattern to clear after 500
 * ms, encodes the dots and rejects fewer than four. With entrance 1, the first drawing is kept in
 * fristPassword and a matching second drawing is posted as a PatternDataEvent; with entrance 2,
 * the drawing is posted as the old password. Replies arrive as SetPatternDataEvent: a verified old
 * password stores the event and switches mEntrance to 1 so the set flow runs next, a final success
 * closes the activity, and a failure shakes the prompt.
 */
package com.tr.talrolor.tools.gesture;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.tr.talrolor.common.base.BaseFragment;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.eventbus.PatternDataEvent;
import com.tr.talrolor.common.eventbus.SetPatternDataEvent;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.common.utils.NetUtils;
import com.tr.talrolor.common.utils.ScreenUtils;
import com.tr.talrolor.common.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/*
手势密码设置
 */
public class PatternLockFragment extends BaseFragment {

    private PatternLockView mPatternLockView;
    private TextView mPrompt;
    private Button mRedraw;
    private RelativeLayout mBottomRoot;
    /**
     * First drawing of the set flow; when empty, the next valid drawing starts a new confirmation
     * round.
     */
    private String fristPassword;

    /**
     * 1 for set and 2 for modify; it switches from 2 to 1 once the old password is verified.
     */
    private int mEntrance;
    /**
     * Callback name from the arguments, sent with each PatternDataEvent; it may be null.
     */
    private String mCallBackName;

    /**
     * Reply that confirmed the old password; non-null marks the modify flow, and its callback name
     * replaces mCallBackName when the new password is posted.
     */
    private SetPatternDataEvent mSetPatternDataEvent;

    /**
     * The arguments carry the entrance and the callback name so that initData can read them back,
     * including after the fragment is recreated.
     */
    public static PatternLockFragment newInstance(int entrance, String callbackName) {
        PatternLockFragment fragment = new PatternLockFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PatternConstant.ENTRANCE, entrance);
        bundle.putString(PatternConstant.CALLBACKNAME, callbackName);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pattern_lock_fragment;
    }

    @Override
    public void initView(View view) {
        mPrompt = (TextView) view.findViewById(R.id.prompt);
        mPatternLockView = (PatternLockView) view.findViewById(R.id.pattern_lock_view);
        mBottomRoot = (RelativeLayout) view.findViewById(R.id.bottom_root);
        mRedraw = (Button) view.findViewById(R.id.redraw);

        // Runs after the views are found because it edits the lock view's existing params; the
        // view must sit in a LinearLayout or the cast fails.
        initPatternLockWH();

        mRedraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redrawClick();
            }
        });
    }

    //动态调整手势图标大小
    private void initPatternLockWH() {
        int width = ScreenUtils.getScreenWidth(getActivity());
        int height = ScreenUtils.getScreenHeight(getActivity());

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPatternLockView.getLayoutParams();

        // Side length is two thirds of the smaller screen side, capped at 1500. A 1080x1920 screen
        // gives 1080 / 3 * 2 = 720; dividing first truncates, so 1000 gives 333 * 2 = 666.
        int minWidth = Math.min(Math.min(width, height), PatternConstant.MAX_SCREEN_VALUE_1500);
        lp.width = minWidth / 3 * 2;
        lp.height = minWidth / 3 * 2;

        mPatternLockView.setLayoutParams(lp);
    }

    @Override
    public void initData() {

        //获取数据
        Bundle bundle = getArguments();
        // Defaults to 0 if absent, and 0 matches neither branch of the drawing switch.
        mEntrance = bundle.getInt(PatternConstant.ENTRANCE, 0);
        mCallBackName = bundle.getString(PatternConstant.CALLBACKNAME);

        LogUtils.a("Pattern:", mEntrance + "");

        mPrompt.setText(getActivity().getString(R.string.pattern_draw_hint));

        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
        // View haptics are off; PatternUtils.shock gives feedback on errors instead.
        mPatternLockView.setTactileFeedbackEnabled(false);
    }

    /**
     * Forwards drawing start and completion to this fragment; progress and clear events are only
     * logged.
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

            LogUtils.a("Pattern", "Pattern complete: " +
                    pattern.size());

            //手势绘制结束后回调
            onLockViewComplete(pattern);
        }

        @Override
        public void onCleared() {
            LogUtils.a("Pattern", "Pattern has been cleared");
        }
    };

    /**
     * Any message clears the drawn pattern; only what ONE is sent, 500 ms after each completed
     * drawing. Built without an explicit Looper, so it uses the Looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPatternLockView.clearPattern();
        }
    };

    //绘制手势时触发事件
    private void onLockViewStarted() {
        // Drops a pending clear from the previous drawing so it cannot wipe the pattern now being
        // drawn.
        handler.removeMessages(PatternConstant.ONE);
        mPrompt.setText(getActivity().getString(R.string.pattern_up));
    }

    //绘制结束后触发
    private void onLockViewComplete(List<PatternLockView.Dot> pattern) {
        // When offline, only a toast is shown: no clear is scheduled and nothing is posted, so the
        // pattern stays on screen.
        if (!NetUtils.isConn(getActivity())) {
            ToastUtils.showSingleToast(getActivity().getString(R.string.zre_network_err));
        } else {
            handler.sendEmptyMessageDelayed(PatternConstant.ONE, PatternConstant.FIVE_HUNDRED);  //延时清除手势
            // The four-dot minimum is checked against the length of this encoded string.
            String password = PatternLockUtils.patternToString(mPatternLockView, pattern);

            if (password.length() < 4) {
                //少于4个点
                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);//红色
                mPrompt.setText(getActivity().getString(R.string.pattern_least_four_dot));
                PatternUtils.shock(mPrompt);
            } else {
                // mEntrance 0 or any other value does nothing here.
                switch (mEntrance) {
                    case PatternConstant.ONE:
                        //设置 校验密码是否一致
                        if (TextUtils.isEmpty(fristPassword)) {
                            // The first drawing is stored, the prompt asks for the same pattern
                            // again, and the redraw button lets the user start over.
                            fristPassword = password;//保存第一次密码

                            //提示重新输入
                            mPrompt.setText(getActivity().getString(R.string.pattern_again_cnfirm));
                            mRedraw.setVisibility(View.VISIBLE);
                        } else {
                            // On a match the view is disabled before posting, so no further
                            // drawing can run while the request is pending; redraw re-enables it.
                            if (fristPassword.equals(password)) {  //密码一样
                                mPatternLockView.setEnabled(false);

                                //设置mPatternLockView 为不可编辑状态后再请求
                                patternCompleteToRequest();
                            } else {
                                //提示两次各不相同
                                mPrompt.setText(getActivity().getString(R.string.pattern_disaccord));
                                // On a mismatch fristPassword is kept, so the next drawing is
                                // compared against the same first one.
                                PatternUtils.shock(mPrompt);
                            }
                        }
                        break;
                    case PatternConstant.TWO:
                        // Entrance 2 posts the old password after a single drawing; the loading
                        // dialog stays until a SetPatternDataEvent reply hides it.
                        showDialogLoading();

                        //修改 -- 输入旧密码 并验证是否一致
                        mPrompt.setText("");

                        PatternDataEvent patternDataEvent = new PatternDataEvent();
                        patternDataEvent.setEntrance(PatternConstant.TWO);
                        patternDataEvent.setCallBackName(mCallBackName);
                        patternDataEvent.setPassword(password);

                        EventBus.getDefault().post(patternDataEvent);
                        break;
                }
            }
        }
    }

    /**
     * Only the set flow resets state; in every entrance the redraw button is hidden again.
     */
    private void redrawClick() {
        //重绘
        switch (mEntrance) {
            case PatternConstant.ONE:
                //设置

                if (mSetPatternDataEvent == null) {
                    // The prompt wording depends on whether this is a first-time set or a new
                    // password after the old one was verified.
                    mPrompt.setText(getActivity().getString(R.string.pattern_draw_hint));
                } else {
                    mPrompt.setText(getActivity().getString(R.string.pattern_draw_new));
                }

                // Emptying fristPassword makes the next valid drawing the first one of a new
                // round.
                fristPassword = "";
                mPatternLockView.setEnabled(true);
                break;
        }

        mRedraw.setVisibility(View.GONE);
    }


    //设置手势密码
    private void patternCompleteToRequest() {
        // Called only after two matching drawings in the set flow; the two branches differ only in
        // which callback name is sent.
        switch (mEntrance) {
            case PatternConstant.ONE:
                showDialogLoading();

                if (mSetPatternDataEvent == null) {
                    PatternDataEvent patternDataEvent = new PatternDataEvent();
                    patternDataEvent.setEntrance(PatternConstant.ONE);
                    patternDataEvent.setCallBackName(mCallBackName);
                    patternDataEvent.setPassword(fristPassword);

                    EventBus.getDefault().post(patternDataEvent);
                } else {
                    PatternDataEvent patternDataEvent = new PatternDataEvent();
                    patternDataEvent.setEntrance(PatternConstant.ONE);
                    patternDataEvent.setCallBackName(mSetPatternDataEvent.getCallBackName());
                    patternDataEvent.setPassword(fristPassword);

                    EventBus.getDefault().post(patternDataEvent);
                }
                break;
        }
    }

    //修改手势密码
    //旧密码验证通过后 切换为设置新密码
    private void oldPasswordVerificationPass() {
        // Clearing fristPassword and switching mEntrance to 1 makes the following drawings run the
        // two-step set flow.
        fristPassword = "";
        mPrompt.setText(getActivity().getString(R.string.pattern_draw_new));

        mEntrance = PatternConstant.ONE;
    }

    @Override
    public void dataRefresh(DataRefreshEvent dataRefreshEvent) {

    }

    //接收设置手势密码的返回数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMainEvent(SetPatternDataEvent setPatternDataEvent) {
        // Every reply hides the loading dialog first; replies are delivered on the main thread, so
        // views can be updated here.
        hideDialogLoading();

        switch (setPatternDataEvent.getEntrance()) {
            case PatternConstant.ZERO:
                // Entrance 0 means success. An empty callback name ends the flow and closes the
                // activity; a non-empty one confirms the old password and starts setting the new
                // one.
                if (TextUtils.isEmpty(setPatternDataEvent.getCallBackName())) {
                    //修改成功 关闭本页面
                    mPrompt.setText(setPatternDataEvent.getType());
                    ToastUtils.showSingleToast(getActivity().getString(R.string.pattern_modify_success));
                    getActivity().finish();
                } else {
                    //旧密码验证通过
                    mSetPatternDataEvent = setPatternDataEvent;
                    oldPasswordVerificationPass();
                }
                break;
            // Entrance 1 is a failure, and getType carries the message shown in both the prompt
            // and the toast. In the set flow the lock view stays disabled until redraw is tapped.
            case PatternConstant.ONE:
                //提示错误信息
                mPrompt.setText(setPatternDataEvent.getType());
                ToastUtils.showSingleToast(setPatternDataEvent.getType());
                PatternUtils.shock(mPrompt);
                break;
        }

    }
}
