/*
 * Gives subclasses a shared fragment lifecycle. On the first onCreateView it reads a string map
 * from the arguments, asks the subclass for its view, then wires the toolbar. Later calls return
 * that same view and redo the toolbar only when onDetach has flagged a new host. Under
 * MainActivity the toolbar joins the drawer toggle and back is left to the activity. Under any
 * other AppCompatActivity it becomes the support action bar and back finishes the activity. A home
 * item in the options menu clears every activity but MainActivity once the page depth is large
 * enough.
 */
package com.torvolor.v2.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvolor.v2.MainActivity;
import com.torvolor.v2.MainPageController;
import com.torvolor.v2.utils.ActivityManager;

import java.util.HashMap;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Base for the app's fragments. It reads page params from the arguments, inflates the root view
 * only once and keeps it, and sets up the toolbar in one way under MainActivity and in another way
 * under any other activity, again under each new host activity.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Key in the params map; its value decides toolbar visibility, and an absent or empty value
     * means the toolbar is shown.
     */
    public final static String INTENT_PARAM_ISSHOW_TITLEBAR = "isShowTitle";

    /**
     * Null until the first onCreateView, which sets it to the subclass's simple name.
     */
    public String LOG_TAG;
    protected View mRootView;
    /**
     * Set by onDetach and cleared at the end of each onCreateView, so the toolbar is rewired only
     * once per new host activity.
     */
    private boolean isNewHost;
    protected AppBarLayout toolbarLay;
    protected Toolbar toolbar;
    protected TextView toolbarCenterTitle;
    protected View toolbarBtmDivider;

    /**
     * getIntentParams reassigns this on the first view creation, so a value set before then is
     * lost; setShowToolbar changes it afterwards.
     */
    protected boolean isShowToolbar = true;//决定是否显示toolbar
    protected boolean isShowBtmDivider = true;
    /**
     * True until the first onResume finishes; a subclass overriding onResume must read it before
     * calling super.onResume, which clears it.
     */
    protected boolean isFirtLoad = true;//是否第一次加载onResume

    /**
     * Holds the last title given to the toolbar, whether it went to the center title or to the
     * subtitle.
     */
    protected String mToolBarSubTitle;
    /**
     * Comes from initParamsKeys, or is a one-element array holding the toolbar key when that
     * returns null.
     */
    protected String[] paramKeys;
    /**
     * Filled from the arguments' "enterpage_params" entry; stays null when there are no arguments
     * or no such entry.
     */
    protected HashMap<String, String> mParamValues;

    /**
     * Returns the live map, which may be null.
     */
    public HashMap<String, String> getmParamValues(){return mParamValues;}
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * fragement的子类需要的参数Key
     */
    protected abstract String[] initParamsKeys();

    /**
     * fragment 的子类的布局
     */
    protected abstract View inflateView(LayoutInflater inflater);

    /**
     * Returns null when the map is null or empty or has no such key.
     */
    protected String getParamValue(String key) {
        String val = null;
        if (mParamValues != null && mParamValues.size() > 0) {
            val = mParamValues.get(key);
        }
        return val;
    }

    protected void getIntentParams(){
        Bundle bundle = getArguments();
        if (bundle != null){
            // The cast checks only that the entry is a HashMap; its key and value types are not
            // checked.
            mParamValues = (HashMap<String, String>) bundle.getSerializable("enterpage_params");
        }

        String isShowTitleBar = getParamValue(INTENT_PARAM_ISSHOW_TITLEBAR);
        // Boolean.valueOf is true only for "true" in any case, so "false", "0" or "yes" all hide
        // the toolbar, while a missing value keeps it shown.
        isShowToolbar= TextUtils.isEmpty(isShowTitleBar) ? true : Boolean.valueOf(isShowTitleBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //若本fragment有父fragment,则不需要设置setRetainInstance(true),调用父fragment的
        // setRetainInstance(true)即可
        super.onCreate(savedInstanceState);
        // Retaining the instance is what keeps mRootView and the other fields alive when the host
        // activity is recreated.
        if (getParentFragment() == null){
            setRetainInstance(true);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The instance is retained, so the root view survives recreation and is returned as is;
        // only the toolbar is set up again under a new host activity.
        // Params must be read before intitToolBar, because isShowToolbar comes from them.
        if (mRootView == null) {
            LOG_TAG = getClass().getSimpleName();

            // An empty array is kept as is; only null gets the fallback.
            paramKeys = initParamsKeys();
            if (paramKeys == null){
                paramKeys = new String[1];
                paramKeys[0] = INTENT_PARAM_ISSHOW_TITLEBAR;
            }
            getIntentParams();

            // intitToolBar looks up its ids inside this view, so a layout without a toolbar view
            // makes it stop after reading the title.
            mRootView = inflateView(inflater);
            intitToolBar();
        } else if (isNewHost) {
            intitToolBar();
        }
        // Cleared on every path, so a later onCreateView under the same host returns the view
        // without rewiring the toolbar.
        isNewHost = false;
        return mRootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The next onCreateView will be under a different activity, whose action bar and drawer
        // must be wired again.
        isNewHost = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirtLoad = false;
    }

    /**
     * 是否自定义状态栏
     */
    public boolean isSetStatusBarTint() {
        // Always true here; subclasses override it to answer differently.
        return true;
    }

    protected String initToolBarTitle(){
        return null;
    }

    protected void intitToolBar(){
        toolbarLay = (AppBarLayout) mRootView.findViewById(R.id.toolbar_lay);
        toolbar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        toolbarCenterTitle = (TextView) mRootView.findViewById(R.id.toolbar_center_title);
        toolbarBtmDivider = mRootView.findViewById(R.id.toolbar_btm_divider);

        // The title is read before the null check, so mToolBarSubTitle is set even for layouts
        // without a toolbar.
        mToolBarSubTitle = initToolBarTitle();

        if (toolbar == null) return;

        if (!isShowToolbar){
            showOrHideTitleBar(false);
            return;
        }
        showOrHideTitleBar(true);
        setShowBtmDivider(isShowBtmDivider);
        // The options menu is requested only when the toolbar is shown, so a hidden toolbar also
        // means no home item.
        setHasOptionsMenu(true);

        if (isMainActivity()) {
            MainActivity mainActivity = (MainActivity) getActivity();

            // MainActivity owns the drawer toggle; the menu icon is set after the toggle is
            // attached to the toolbar.
            mainActivity.setupToolBarDrawerToggle(toolbar);
            toolbar.setNavigationIcon(R.mipmap.main_menu_navg);
        } else{
            AppCompatActivity act = (AppCompatActivity)getActivity();
            // setSupportActionBar must come first, since getSupportActionBar reads the bar it
            // installs; the built-in title is turned off so it does not show beside the center
            // title.
            act.setSupportActionBar(toolbar);
            act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            act.getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(R.mipmap.icon_promote_titlebar_back);
            // Navigation clicks go to onBackBtnClicked, which subclasses can override.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackBtnClicked();
                }
            });
        }
        // Only a non-empty title is applied; null or "" leaves whatever the layout shows.
        if (!TextUtils.isEmpty(mToolBarSubTitle))
            setToolbarTitle(mToolBarSubTitle);
    }

    /**
     * Showing leaves the center title's visibility unchanged, while hiding also hides the center
     * title and the divider.
     */
    private void showOrHideTitleBar(boolean isShow){
        if (isShow){
            toolbar.setVisibility(View.VISIBLE);
            if (toolbarBtmDivider != null)
                toolbarBtmDivider.setVisibility(View.VISIBLE);
            if (toolbarBtmDivider != null)
                toolbarBtmDivider.setVisibility(View.VISIBLE);
        }else{
            toolbar.setVisibility(View.GONE);
            if (toolbarCenterTitle != null)
                toolbarCenterTitle.setVisibility(View.GONE);
            if (toolbarBtmDivider != null)
                toolbarBtmDivider.setVisibility(View.GONE);
        }
    }

    /**
     * A visible center title receives the text; otherwise it becomes the toolbar subtitle. For
     * example, with the center title GONE after hiding, the text goes to the subtitle.
     */
    protected void setToolbarTitle(String title){
        mToolBarSubTitle = title;
        if (toolbarCenterTitle != null && toolbarCenterTitle.getVisibility() == View.VISIBLE){
            toolbarCenterTitle.setText(title);
        }
        else
            toolbar.setSubtitle(title);
    }

    protected void onBackBtnClicked() {
        // The result of onGoBack is not used here.
        onGoBack();
    }

    protected boolean isMainActivity(){
        Activity activity = getActivity();
        if (activity instanceof MainActivity)
            return true;
        return false;
    }

    /**
     *Fragment接收KeyDown要注意，一系列的问题都要在MainActivity中处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when the back key was consumed; other keys always return false.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return onGoBack();
        }
        return false;
    }

    /**
     * Under MainActivity this returns false, so the activity handles back itself; under any other
     * activity the activity is finished and true is returned.
     */
    protected boolean onGoBack(){
        boolean backTop = false;
        //不在主界面时结束当前activity并消耗掉事件
        if (!isMainActivity()){
            getActivity().finish();
            backTop = true;
        }
        return backTop;
    }

    /**
     * 在activity的OnWindowsFocusChanged时调用.
     */
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * 接收到activity生命周期回调,界面前后变换如下: startActivity a
     * a.onPause() b.onStart() b.onResume() a.onStop()
     * <p/>
     * 由于startActivity b没有在finish a的情况下调用，所以回退重新显示a的时候不会调用a.onStart()，
     * 只会调用a.onRestart()
     */
    public void onActivityRestart() {

    }

    /**
     * 接收到activity生命周期回调,当a activity启动时或者onRestart到前台，都会调用该函数
     */
    public void onActivityResume() {

    }

    /**
     * 接收到activity生命周期回调,当a activity退到后台，都会调用该函数
     */
    public void onActivityStop() {

    }

    /**
     * 接收到activity生命周期回调,当b activity启动时或者onRestart到前台，都会调用该函数
     */
    public void onActivityPause() {

    }

    /**
     * 接收到activity生命周期回调,当b activity退到后台 被系统finish后的回调函数
     */
    public void onActivityDestroy() {

    }

    // =========================================================
//                    Toolbar
    // =========================================================


    public void setShowToolbar(boolean showToolbar){
        // Unlike showOrHideTitleBar, this toggles only the toolbar view and leaves the divider and
        // center title as they are.
        isShowToolbar = showToolbar;
        if (toolbar != null)
            toolbar.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
    }

    public boolean isShowToolbar() {
        return isShowToolbar;
    }

    public boolean isShowBtmDivider() {
        return isShowBtmDivider;
    }

    public void setShowBtmDivider(boolean showBtmDivider) {
        // The flag is stored even before the views exist; intitToolBar applies it when the toolbar
        // is shown.
        isShowBtmDivider = showBtmDivider;
        if (toolbarBtmDivider != null)
            toolbarBtmDivider.setVisibility(isShowBtmDivider ? View.VISIBLE : View.GONE);
    }

    public void finishActivity() {
        // Under MainActivity the page is a fragment on MainPageController's stack and is popped at
        // once; elsewhere the activity is finished unless it is gone or already finishing.
        if (isMainActivity())
            MainPageController.popFragmentFromStackImmediate(this);
        else
            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().finish();
    }
    // =========================================================
//                    Toolbar右上角HOME按钮
    // =========================================================
    protected boolean isShowToHomeIm = false;

    public void setIsShowToHomeIm(boolean isShowToHomeIm) {
        // Takes effect the next time the options menu is created.
        this.isShowToHomeIm = isShowToHomeIm;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The page depth counts fragments on the main stack plus open activities; for example 2 +
        // 2 = 4 is over 3 and shows the home item, while 1 + 2 = 3 does not.
        int mainFragmSize = MainPageController.getMainFragmStackSize();
        int actSize = ActivityManager.getInstance().getActivityCount();
        if (mainFragmSize + actSize > 3 || isShowToHomeIm){
            getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()){
            case R.id.menu_id_home:
                // Home closes every tracked activity except MainActivity and consumes the click.
                ActivityManager.getInstance().finishAllExcept(MainActivity.class);
                ret = true;
                break;
            default:
                // Any other item goes to the default handling.
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
