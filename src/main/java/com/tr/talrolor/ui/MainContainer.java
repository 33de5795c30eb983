/*
 * Hosts a welcome page and a main page as two fragments in one container and ties the activity's
 * lifecycle to app-wide services. initView fills the fragment list in a fixed order, and
 * switchContent, stateCheck, onKeyDown and onActivityResult all index into it through the TAB_
 * constants. initData sets up helper singletons, the screenshot listener, a connectivity receiver
 * and the push client. onStart launches a local NanoHTTPD server unless the static isSerRunning
 * flag is set, and onDestroy unregisters the receiver, stops the server and closes the database.
 * After a state restore the main page is always the one shown.
 */
package com.tr.talrolor.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.igexin.sdk.PushManager;
import com.tr.talrolor.AppConfig;
import com.tr.talrolor.AppManager;
import com.tr.talrolor.common.base.BaseActivity;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.utils.NetUtils;
import com.tr.talrolor.db.DBManager;
import com.tr.talrolor.tools.feedback.ScreenshotUtils;
import com.tr.talrolor.tools.getui.GetuiIntentService;
import com.tr.talrolor.tools.getui.GetuiPushService;
import com.tr.talrolor.tools.network.NetworkReceiver;
import com.tr.talrolor.tools.network.OnNetworkListener;
import com.tr.talrolor.ui.fragment.MainFragment;
import com.tr.talrolor.ui.fragment.WelcomeFragment;
import com.tr.talrolor.utils.PrefUtils;
import com.tr.talrolor.utils.StatusBarUtils;
import com.tr.melvilin.FileCommController;
import com.tr.melvilin.NanoHTTPD;
import com.tr.melvilin.RestServer;
import com.tr.melvilin.UpdateVersionUtils;
import com.tr.melvilin.Utils;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class MainContainer extends BaseActivity {
    private static final String TAG = MainContainer.class.getSimpleName();
    @BindView(R.id.feedback_layout)
    LinearLayout mFeedbackLayout;
    /**
     * These values are indexes into fragments, so they must match the order in which initView adds
     * the two pages.
     */
    public static int TAB_FRAGMENT_WELCOME = 0;
    public static int TAB_FRAGMENT_MAIN = 1;
    /**
     * switchContent compares against this to skip switching to the page already shown, and
     * stateCheck reads it to decide which fragments to add.
     */
    private int mSelectedPosition = TAB_FRAGMENT_WELCOME;// 记录当前选中的页面
    private FragmentManager mFragmentManager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private NanoHTTPD mNanoHTTPD;
    /**
     * Static, so the value is shared by every instance; onStart and dataRefresh only start the
     * server while it is false.
     */
    public static boolean isSerRunning = false;//记录服务是否正在运行
    private NetworkReceiver netBroadcastReceiver;
    private ScreenshotUtils mScreenshotUtils;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_main_container;
    }

    @Override
    public void initView() {
        setTheme(R.style.AppTheme);
        // A database init failure is only logged and startup goes on.
        try {
            DBManager.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFragmentManager = getSupportFragmentManager();
        // Index 0 must be the welcome page and index 1 the main page, matching
        // TAB_FRAGMENT_WELCOME and TAB_FRAGMENT_MAIN.
        fragments.add(WelcomeFragment.newInstance());
        fragments.add(MainFragment.newInstance());
    }

    @Override
    public void initData() {
        // permitAll turns off StrictMode's checks for the main thread, so disk or network work
        // done on it is not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        mFragmentManager = getSupportFragmentManager();
        Utils.init(this);
        UpdateVersionUtils.init(this);
        RestServer.init(this);
        FileCommController.init(this);
        //手机截屏功能
        mScreenshotUtils = ScreenshotUtils.getInstance(this);
        // The feedback layout is handed to the screenshot helper here and detached again in
        // onDestroy.
        mScreenshotUtils.setScreenshotListener(mFeedbackLayout);
        //注册网络监听
        registerNetworkReceiver();
        //getTui
        PushManager.getInstance().initialize(getApplicationContext(), GetuiPushService.class);
        // 注册Intent Service， 必须在AndroidManifest中注册
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GetuiIntentService.class);
        //将getTui的Id存入SharePreference
        PrefUtils.getInstance(this).setGeTuiClientId(PushManager.getInstance().getClientid(this));
    }

    private void registerNetworkReceiver() {
        // Records the state right away because the receiver only updates AppConfig.isNetworkValid
        // when a connectivity broadcast arrives.
        AppConfig.isNetworkValid = NetUtils.isConn(this);
        // The null check stops a repeated call from registering a second receiver, so the single
        // unregister in onDestroy is enough.
        if (netBroadcastReceiver == null) {
            netBroadcastReceiver = new NetworkReceiver();
            netBroadcastReceiver.setOnNetworkListener(new OnNetworkListener() {
                @Override
                public void onNetworkChange() {
                    AppConfig.isNetworkValid = NetUtils.isConn(MainContainer.this);
                }
            });

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netBroadcastReceiver, filter);
        }
    }

    @Override
    protected void setStatusBarColor() {
        // Black navigation bar with dark status bar text.
        StatusBarUtils.with(this)
                .setNavigationBarColor(getResources().getColor(R.color.black))
                .setBlackTextMode(true)
                .init();
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (!isSerRunning)
            startLocServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScreenshotUtils != null) {
            mScreenshotUtils.removeScreenshotListener();
        }
        // One try covers all three steps, so an exception in any step is logged and the steps
        // after it are skipped.
        try {
            if (netBroadcastReceiver != null) {
                unregisterReceiver(netBroadcastReceiver);
            }
            stopLocServer();
            AppManager.getInstance().AppExit(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLocServer() {
        try {
            AppConfig.SystemOut(TAG, "异步线程服务启动");
            // A failed construction is only logged, and mNanoHTTPD keeps its earlier value, which
            // is null if no server was created before.
            mNanoHTTPD = new NanoHTTPD(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppConfig.SystemOut(TAG, e.getMessage());
        }
    }

    private void stopLocServer() {
        AppConfig.SystemOut(TAG, "异步线程服务停止");
        if (mNanoHTTPD != null) {
            mNanoHTTPD.onDestroy();
        }
        // The database is closed even when no server was ever started.
        DBManager.closeDB(true);
    }

    /**
     * `to` must be 0 or 1; any other value makes fragments.get throw IndexOutOfBoundsException,
     * which the catch below does not handle. For example, on a fresh start stateCheck has already
     * added the main page, so a call with 1 from the welcome page takes the show branch.
     */
    public void switchContent(int to) {
        // 如果不是当前选中的tab页才切换
        if (mSelectedPosition != to) {
            FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
            try {
                // A newly added page is tagged "fragment" plus its index so that the restore path
                // in stateCheck can find it by tag.
                if (!fragments.get(to).isAdded()) {
                    mTransaction.hide(fragments.get(mSelectedPosition))
                            .add(R.id.main_container, fragments.get(to), "fragment" + to)
                            .commitAllowingStateLoss();
                } else {
                    mTransaction.hide(fragments.get(mSelectedPosition)).show(fragments.get(to))
                            .commitAllowingStateLoss();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mSelectedPosition = to;
        }
    }

    @Override
    protected void stateCheck(Bundle savedInstanceState) {
        super.stateCheck(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        // On a fresh start the main page is added before the welcome page, so the welcome page is
        // added last and lies on top in the container.
        if (savedInstanceState == null) {
            if (mSelectedPosition == TAB_FRAGMENT_WELCOME) {
                mTransaction.add(R.id.main_container, fragments.get(TAB_FRAGMENT_MAIN), "fragment1");
                mTransaction.add(R.id.main_container, fragments.get(TAB_FRAGMENT_WELCOME), "fragment0");
            } else {
                mTransaction.add(R.id.main_container, fragments.get(TAB_FRAGMENT_MAIN), "fragment1");
            }
            mTransaction.commitAllowingStateLoss();
        } else {
            // On restore, the fragments are looked up by tag and main is always shown and selected.
            WelcomeFragment fragment0 = (WelcomeFragment) getSupportFragmentManager().findFragmentByTag("fragment0");
            MainFragment fragment1 = (MainFragment) getSupportFragmentManager().findFragmentByTag("fragment1");
            // Replaces the new instances that initView created with the restored ones, so the
            // indexes point at the fragments that are actually attached.
            fragments.set(TAB_FRAGMENT_WELCOME, fragment0);
            fragments.set(TAB_FRAGMENT_MAIN, fragment1);
            mSelectedPosition = TAB_FRAGMENT_MAIN;
            mTransaction.show(fragment1)
                    .hide(fragment0)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the main page, key events go to MainFragment and super is never called, so the
        // activity's default key handling is bypassed there.
        if (mSelectedPosition == TAB_FRAGMENT_MAIN) {
            if (fragments.get(mSelectedPosition) instanceof MainFragment) {
                ((MainFragment) fragments.get(mSelectedPosition)).onKeyDown(keyCode, event);
            }
            return false;
        } else {
            // On the welcome page keys get the activity's default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 将结果转发给主页面
        if (fragments.get(TAB_FRAGMENT_MAIN) instanceof MainFragment) {
            ((MainFragment) fragments.get(TAB_FRAGMENT_MAIN)).onActivityResult(requestCode, resultCode, data);
        }
        // The main page receives the result first, and then super delivers it through the normal
        // path.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void dataRefresh(DataRefreshEvent event) {
        // Only a status of "1" starts the server, and only while isSerRunning is false.
        if ("1".equals(event.getStatus()) && !isSerRunning) {
            startLocServer();
        }
    }
}
