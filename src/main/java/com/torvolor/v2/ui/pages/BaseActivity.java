/*
 * Base for the app's screens. onCreate runs a fixed sequence of hooks (param keys, intent params,
 * subclass layout, status bar, toolbar) and registers the activity with ActivityManager; finish()
 * later reports it back. Pages are launched through static startPage overloads that pack a
 * String-to-String HashMap under ENTER_PAGE_PARAMS, and the receiving activity unpacks it into
 * mParamValues for getParamValue. A subclass may host a BaseFragment in mFragment. When it does,
 * the activity-level toolbar setup is skipped, key events go to that fragment first, and toolbar
 * visibility changes are forwarded to it.
 */
package com.torvolor.v2.ui.pages;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvolor.v2.MainActivity;
import com.torvolor.v2.http.wrapper.HttpClientWrapper;
import com.torvolor.v2.ui.fragments.BaseFragment;
import com.torvolor.v2.utils.ActivityManager;
import com.torvolor.v2.utils.LogUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.HashMap;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Fragment shown by this activity, normally assigned in a subclass's setContentView; when
     * non-null it gets key events first and intitToolBar does nothing.
     */
    protected BaseFragment mFragment;
    protected FragmentManager mFragmentManager;
    /**
     * Set to the runtime subclass's simple name at the start of onCreate, so it is null if read
     * before that.
     */
    public String LOG_TAG;

    public HashMap<String, String> getmParamValues() {
        return mParamValues;
    }

    /**
     * mFragment must be non-null here, because its class name is logged.
     */
    public void setmFragment(BaseFragment mFragment) {
        this.mFragment = mFragment;
        LogUtil.i(LOG_TAG, "------------======>>当前Fragment:" + mFragment.getClass().getSimpleName());
    }

    public BaseFragment getmFragment() {
        return mFragment;
    }

    /**
     * 获取Activity接收的参数值
     * @param key 参数key
     * @return
     */
    protected String getParamValue(String key) {
        // Returns null when no params map arrived, when the map is empty, or when the key is
        // absent.
        String val = null;
        if(mParamValues != null && mParamValues.size() > 0) {
            val = mParamValues.get(key);
        }
        return val;
    }

    /**
     * 启动页面,目标页面不需要参数时
     * @param ctx
     * @param clazz
     */
    public static void startPage(Context ctx, Class clazz) {
        Intent it = new Intent(ctx, clazz);
        ctx.startActivity(it);
    }

    /**
     * 启动页面
     * @param fragment
     * @param clazz
     * @param reqCode
     */
    public static void startPage(Fragment fragment, Class clazz, int reqCode) {
        Intent it = new Intent(fragment.getActivity(), clazz);
        // Starting from the fragment delivers the result to that fragment's onActivityResult
        // instead of the activity's.
        fragment.startActivityForResult(it, reqCode);
    }

    /**
     * 启动页面
     * @param ctx
     * @param clazz
     * @param reqCode
     */
    public static void startPage(Activity ctx, Class clazz, int reqCode) {
        Intent it = new Intent(ctx, clazz);
        ctx.startActivityForResult(it, reqCode);
    }

    /**
     * 启动页面
     * @param params
     * @param ctx
     * @param clazz
     */
    public static void startPage(HashMap<String, String> params, Context ctx, Class clazz) {
        Intent it = new Intent(ctx, clazz);
        // The HashMap is Serializable, so it travels as one extra; getIntentParams reads it back
        // under the same key.
        it.putExtra(ENTER_PAGE_PARAMS, params);
        ctx.startActivity(it);
    }

    /**
     * 启动页面
     * @param params
     * @param fragment
     * @param clazz
     * @param reqCode
     */
    public static void startPage(HashMap<String, String> params, Fragment fragment, Class clazz, int reqCode) {
        Intent it = new Intent(fragment.getActivity(), clazz);
        it.putExtra(ENTER_PAGE_PARAMS, params);
        fragment.startActivityForResult(it, reqCode);
    }

    /**
     * 启动页面
     * @param params
     * @param ctx
     * @param clazz
     * @param reqCode
     */
    public static void startPage(HashMap<String, String> params, Activity ctx, Class clazz, int reqCode) {
        Intent it = new Intent(ctx, clazz);
        it.putExtra(ENTER_PAGE_PARAMS, params);
        ctx.startActivityForResult(it, reqCode);
    }

    /**
     * 本activity接收的参数
     */
    protected HashMap<String,String> mParamValues;
    /**
     * 解析Intent参数的key,Map<String, String>
     */
    public static final String ENTER_PAGE_PARAMS = "enterpage_params";

    /**
     * 本activity接收参数的key集合
     */
    protected String[] paramKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tag is assigned before anything else so that logging in the later steps carries the
        // class name.
        LOG_TAG = getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        // Registers this instance with ActivityManager; finish() reports it back, and
        // GuideActivity counts the registered activities.
        ActivityManager.getInstance().addActivity(this);
        mFragmentManager = getSupportFragmentManager();
        // Order matters here. Params are parsed before setContentView because subclasses such as
        // CommActivity read them there. The status bar is configured after it because subclasses
        // set isTintForStatusBar inside setContentView. The toolbar comes last because it looks up
        // views in the inflated layout and checks whether setContentView assigned mFragment.
        initParamsKeys();
        getIntentParams();
        setContentView();
        initStatusBar();
        intitToolBar();

    }

    public void setIsTintForStatusBar(boolean isTintForStatusBar) {
        this.isTintForStatusBar = isTintForStatusBar;
    }

    /**
     * 状态栏颜色
     */
    protected boolean isTintForStatusBar = true;

    /**
     * 初始化状态栏颜色
     * 这个方法要放到上面的setContentView();后执行才有效果
     */
    private void initStatusBar() {
        // Translucent status needs API 19; below that nothing changes. Both branches make the bar
        // translucent, and only the tint step depends on isTintForStatusBar.
        if (Build.VERSION.SDK_INT >= 19) {
            if (isTintForStatusBar) {
                this.setTranslucentStatus(true);
                setStatusBarTint(true);
            } else {
                this.setTranslucentStatus(true);
            }
        }
    }

    public void setStatusBarTint(boolean isSet) {
        if (isSet) {
            // Fills the status bar area with the shape_statusbar_bg drawable; passing false leaves
            // the bar untouched.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.drawable.shape_statusbar_bg);
        }
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and keeps the other window
            // flags, then reapplies the attributes so the change takes effect.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 初始化当前页面接收参数的key集合
     */
    protected void initParamsKeys() {
    }

    /**
     * Subclasses must inflate their layout here and may assign mFragment and isTintForStatusBar,
     * which the later onCreate steps read.
     */
    protected abstract void setContentView();

    /**
     * 获取Intent参数集合
     */
    private void getIntentParams() {
        // getSerializableExtra returns null when the extra is missing, so mParamValues is null for
        // pages started without params.
        mParamValues = (HashMap<String,String>) getIntent().getSerializableExtra(ENTER_PAGE_PARAMS);
    }

    protected Toolbar toolbar;
    protected TextView toolbarCenterTitle;

    protected String mToolBarSubTitle;

    /**
     * 初始化标题栏
     */
    protected void intitToolBar() {
        // Runs only when no fragment was attached in setContentView. A layout without R.id.toolbar
        // skips everything, and with isShowToolbar false the toolbar is hidden.
        if(mFragment == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbarCenterTitle = (TextView) findViewById(R.id.toolbar_center_title);

            if (toolbar != null) {
                if (!isShowToolbar) {
                    toolbar.setVisibility(View.GONE);
                } else {

                    setSupportActionBar(toolbar);
                    // Shows the up arrow and hides the default title, because the text goes to the
                    // centered TextView or to the subtitle instead.
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);

                    mToolBarSubTitle = initToolBarTitle();
                    // A null or empty initToolBarTitle result leaves both title views untouched.
                    // Otherwise the text goes to the centered title if it exists and is visible,
                    // else into the toolbar subtitle.
                    if(!TextUtils.isEmpty(mToolBarSubTitle)) {
                        if(toolbarCenterTitle != null && toolbarCenterTitle.getVisibility() == View.VISIBLE) {
                            toolbarCenterTitle.setText(mToolBarSubTitle);
                        }else {
                            setToolbarSubTitle(mToolBarSubTitle);
                        }
                    }

                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Routed through the overridable hook so subclasses can change what
                            // the up arrow does.
                            onBackBtnClicked();
                        }
                    });
                }
            }
        }
    }

    protected void setToolbarSubTitle(String title) {
        toolbar.setSubtitle(title);
    }

    /**
     * ToolBar左边的返回按钮响应监听回调方法，已经默认实现了页面关闭功能，可重写此方法定义新的事件
     */
    protected void onBackBtnClicked() {
        finish();
    }

    /**
     * 初始化标题
     */
    protected String initToolBarTitle() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so ActivityManager hears of each activity that finishes
        // through this method, pairing with the registration in onCreate.
        ActivityManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(LOG_TAG, "" + LOG_TAG + ">>>>>>>>onDestroy()");
        // Asks HttpClientWrapper to cancel the requests associated with this activity before the
        // base teardown runs.
        HttpClientWrapper.cancelRequests(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies to every key code, not only back. If the fragment consumes the event, true is
        // returned. With a non-empty back stack the base handling runs, its result is dropped and
        // true is returned. Otherwise MainActivity reports false and other activities return the
        // base result.
        if(mFragment != null && mFragment.onKeyDown(keyCode, event)){ ;
        }else {
            if(mFragmentManager.getBackStackEntryCount() > 0) {//Activity和Fragment交互既消费掉，也消费返回键事件
                super.onKeyDown(keyCode, event);
            }else {
                if(this instanceof MainActivity) {
                    return false;
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    /**
     * 是否显示ToolBar
     * @param isShowToolbar 是否显示ToolBar
     */
    public void setShowToolbar(boolean isShowToolbar) {
        this.isShowToolbar = isShowToolbar;
        // Updates the flag for any later intitToolBar run, the toolbar view if it was already
        // found, and the hosted fragment's own setting.
        if(toolbar != null) {
            toolbar.setVisibility(isShowToolbar? View.VISIBLE : View.GONE);
        }
        if(mFragment != null) {
            mFragment.setShowToolbar(isShowToolbar);
        }
    }

    public boolean getShowToolbar() {
        return  isShowToolbar;
    }
    /**
     * Defaults to true; intitToolBar hides the toolbar when this is false at the moment onCreate
     * reaches that step.
     */
    protected boolean isShowToolbar = true;

}
