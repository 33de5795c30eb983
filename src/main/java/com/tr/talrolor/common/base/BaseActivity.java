/*
 * Base for the app's screens. onCreate runs a fixed sequence of overridable hooks, and onDestroy
 * undoes the setup. Each screen is registered with AppManager, locked to portrait, subscribed to
 * EventBus and bound with ButterKnife once its layout exists. ErrorRefreshEvent and
 * DataRefreshEvent are matched by class name, so each only affects the screen whose getClassName
 * equals the event's. An error event closes that screen's loading dialog and shows the message,
 * and a data event calls dataRefresh. On destroy, calls tagged with this activity are cancelled
 * before it unsubscribes and leaves AppManager.
 */
package com.tr.talrolor.common.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.bary.autolayout.AutoLayoutActivity;
import com.bary.imagepicker.tools.PictureFileUtils;
import com.bary.permission.Rationale;
import com.tr.talrolor.AppManager;
import com.tr.talrolor.common.api.BaseApiClient;
import com.tr.talrolor.common.eventbus.BaseEvent;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.eventbus.ErrorRefreshEvent;
import com.tr.talrolor.common.eventbus.ExitAppEvent;
import com.tr.talrolor.common.utils.StringUtils;
import com.tr.talrolor.common.utils.ToastUtils;
import com.tr.talrolor.utils.DialogUtils;
import com.tr.talrolor.utils.StatusBarUtils;
import com.tr.talrolor.utils.permission.DefaultRationale;
import com.tr.talrolor.utils.permission.PermissionSetting;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * @title: Activity基类
 */
 public abstract class BaseActivity extends AutoLayoutActivity implements
        View.OnClickListener, IBaseActivity {
    /**
     * Set in onCreate; hintKb and onTouchEvent rely on it being non-null.
     */
    private InputMethodManager imm;
    public Intent mIntent;
    private boolean isActive = true;
    /**
     * Holds the dialog from the last showDialogLoading call; hideDialogLoading dismisses and
     * clears it.
     */
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        //初始化屏幕方向
        initScreenOrientation();
        // Loaded on every creation before the layout hooks run; repeated loads of the same library
        // in one process are ignored by the runtime.
        System.loadLibrary("sqliteX");
        // onBeforeSetContentLayout runs before setContentView and onAfterSetContentLayout after
        // it, so the second hook can find views in the set layout. A layout id of 0 skips
        // setContentView entirely.
        onBeforeSetContentLayout();
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        //设置状态栏颜色
        setStatusBarColor();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.onAfterSetContentLayout();
        //ButterKnife绑定
        ButterKnife.bind(this);
        mIntent = getIntent();
        //注册eventbus
        registerEventBus();
        mRationale = new DefaultRationale();
        mSetting = new PermissionSetting(this);
        //删除剪切图片缓存文件
        try {
            // A failure while deleting the cache is only printed and does not stop creation.
            PictureFileUtils.deleteCacheDirFile(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Views first, then data, then stateCheck with the saved state, which is null on a fresh
        // start.
        this.initView();
        this.initData();
        stateCheck(savedInstanceState);
    }

    protected void setStatusBarColor(){
        StatusBarUtils.with(this).setColor(getResources().getColor(R.color.actionBarColor)).setNavigationBarColor(getResources().getColor(R.color.black)).init();
    }

    /**
     * 初始化屏幕方向
     */
    private void initScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    protected void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    protected void onBeforeSetContentLayout() {

    }

    protected void stateCheck(Bundle savedInstanceState) {

    }

    protected void onAfterSetContentLayout() {

    }

    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    @Override
    protected void onDestroy() {
        // Cancels this screen's tagged calls first, then unsubscribes and removes the screen from
        // AppManager, before the framework tears it down.
        BaseApiClient.cancelCall(this);
        unRegisterEventBus();
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showMsg(String message) {
        ToastUtils.showShort(this,message);
    }
    public void showMsg(int resId){
        ToastUtils.showShort(this,resId);
    }


    protected void hintKb() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ExitAppEvent exitApp) {
        if (exitApp.isExit()) {
            finish();
        }
    }

    /**
     * Type 101 handles an ErrorRefreshEvent for this screen by hiding the loading dialog and
     * showing its message. Type 102 passes a matching DataRefreshEvent to dataRefresh. Events for
     * other screens and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        switch (event.getType()) {
            case 101:
                if (event instanceof ErrorRefreshEvent) {
                   if(((ErrorRefreshEvent) event).getClassName().equals(getClassName())){
                       hideDialogLoading();
                       ToastUtils.showShort(this, ((ErrorRefreshEvent) event).getMsg());
                   }
                }
                break;
            case 102:
                if (event instanceof DataRefreshEvent) {
                    if(((DataRefreshEvent) event).getClassName().equals(getClassName())){
                        dataRefresh((DataRefreshEvent) event);
                    }
                    break;
                }
                default:
                break;
        }
    }
    /**
     * Used as the API tag in CommonApiClient and compared with event class names, so it is derived
     * from the runtime class of the subclass.
     */
    public String getClassName(){
        return StringUtils.getClassName(getClass());
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch down that reaches the activity's own onTouchEvent hides the soft keyboard
        // before normal handling continues.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    public void showDialogLoading() {
        mLoadingDialog = DialogUtils.showLoading(this);
    }
    public void showDialogLoading(boolean hasbg) {this.mLoadingDialog = DialogUtils.showLoading(this, hasbg);}

    public void showDialogLoading(String msg) {
        mLoadingDialog = DialogUtils.showLoading(this,msg);
    }

    /**
     * Does nothing when no dialog is held; clearing the field keeps a second call harmless.
     */
    public void hideDialogLoading() {
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    private Rationale mRationale;
    private PermissionSetting mSetting;
}
