/*
 * Entry screen that either skips ahead or shows the guide. A returning, logged-in user goes
 * straight to MainActivity, after a re-login through UserProvider when the login has expired.
 * Anyone else has the first-launch flag cleared and gets a vertical pager of the five guide
 * images, plus buttons leading to login or registration. The pager's first page shows an agent
 * count and a total amount fetched once from the server. Pressing back while this is the only
 * registered activity shows the exit dialog.
 */
package com.torvolor.v2.ui.pages;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.v2.MainActivity;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.MainAgentData;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.AdapterUtils;
import com.torvolor.v2.ui.widgets.VerticalViewPager.VerticalViewPager;
import com.torvolor.v2.utils.ActivityManager;
import com.torvolor.v2.utils.DialogUtil;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.PixUtils;
import com.torvolor.v2.utils.SharedPreWrapper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.text.NumberFormat;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class GuideActivity extends BaseActivity {
    /**
     * Preference key whose absence means first launch; it is written false whenever the guide is
     * shown.
     */
    public static final String SPKEY_ISFIRST_LAUNCH = "ISFIRST_LAUNCH";
    /**
     * The pager's pages in order; the length also decides which position counts as the last page.
     */
    public static final Integer[] GUIDE_PICS_RES = new Integer[]{R.mipmap.guide_pic1, R.mipmap.guide_pic2, R.mipmap.guide_pic3, R.mipmap.guide_pic4, R.mipmap.guide_pic5};
    private VerticalViewPager vViewPager;
    private ImageView moreIMG;
    private ImageView logoIMG;
    private TextView goLoginTV;
    private TextView goRegistTV;

    @Override
    protected void setContentView() {
        // The else branch is reached on first launch and also for any user who is not logged in,
        // so both see the guide.
        if(!isFirstLaunch() && UserProvider.isLogined()) {//判断用户是否有登录
            if(UserProvider.isLoginExpire()){//判断用户是否已经过时,如果过时，重新登录
                // In this branch no layout is inflated; the activity only waits for re-login or
                // for the switch to MainActivity.
                reLogin();
            }else {
                goMainPage();
            }
        }else {
            //标记为非首次启动
            SharedPreWrapper.getInstance().putBooleanAutoCommit(SPKEY_ISFIRST_LAUNCH, false);
            setContentView(R.layout.activity_guide);
            //设置状态栏颜色应该放在状态栏setContentView之后调用才有效果
            isTintForStatusBar = false;
            findViews();
            initViews();
        }
    }

    private void reLogin() {
        LogUtil.e(LOG_TAG, "--------==>reLogin()");
        UserProvider.reLogin(new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                // On success the main page opens and this activity finishes; the failure callback
                // is empty.
                goMainPage();
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {

            }
        }, "正在初始化...");
    }

    protected OnClickListenerWrapper onClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            // The login and register buttons each replace this activity with the chosen page; the
            // arrow advances one page.
            if(v == goLoginTV){
                startPage(GuideActivity.this, LoginActivity.class);
                finish();
            }else if(v == goRegistTV){
                startPage(GuideActivity.this, RegistActivity.class);
                finish();
            }else if(v == moreIMG){
                vViewPager.setCurrentItem(vViewPager.getCurrentItem() + 1);
            }
        }
    };

    private boolean isFirstLaunch() {
        // Defaults to true, so a missing key counts as first launch.
        return SharedPreWrapper.getInstance().getBoolean(SPKEY_ISFIRST_LAUNCH, true);
    }

    private void findViews() {
        vViewPager = (VerticalViewPager) findViewById(R.id.vViewPager);
        moreIMG = (ImageView) findViewById(R.id.moreIMG);
        logoIMG = (ImageView) findViewById(R.id.logoIMG);
        goLoginTV = (TextView) findViewById(R.id.goLoginTV);
        goRegistTV = (TextView) findViewById(R.id.goRegistTV);

        // The logo starts hidden because the first page does not show it.
        logoIMG.setVisibility(View.GONE);

        moreIMG.setOnClickListener(onClickListener);
        goLoginTV.setOnClickListener(onClickListener);
        goRegistTV.setOnClickListener(onClickListener);

        vViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With five images, position 4 hides both the arrow and the logo. Position 0 hides
                // the logo with GONE and shows the arrow, and positions 1 to 3 show both.
                if(position == GUIDE_PICS_RES.length - 1 ){
                    moreIMG.setVisibility(View.INVISIBLE);
                    logoIMG.setVisibility(View.INVISIBLE);
                }else {
                    moreIMG.setVisibility(View.VISIBLE);
                }

                if(position == 0) {//不显示logo图标
                    logoIMG.setVisibility(View.GONE);
                }else if(position != GUIDE_PICS_RES.length - 1) {
                    logoIMG.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 后台返回的数据
     */
    private BaseBean<MainAgentData> agentData;

    protected void initViews() {
        vViewPager.setAdapter(AdapterUtils.$pager(GuideActivity.this, GUIDE_PICS_RES, R.layout.item_guide_vp, new AdapterUtils.PageCallBack() {
            @Override
            public void instantiateItem(int position, View view, Object data) {
                ImageView picIMG = (ImageView) view.findViewById(R.id.guidItemPic);
                LinearLayout tongjiDataLay = (LinearLayout) view.findViewById(R.id.tongjiDataLay);
                TextView egentcountTV = (TextView) view.findViewById(R.id.egentcountTV);
                TextView totalmoneyTV = (TextView) view.findViewById(R.id.totalmoneyTV);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) picIMG.getLayoutParams();
                // Page 0 shows the statistics block with no image margins; the other pages hide it
                // and use margins of 30dp on each side and 70dp on top.
                if(position == 0) {//显示代理人数和金额的图片
                    lp.setMargins(0, 0, 0, 0);
                    tongjiDataLay.setVisibility(View.VISIBLE);
                    // The statistics are fetched once; when page 0 is built again, the cached
                    // agentData fills the views without a new request.
                    if(agentData == null) {
                        getTongjiData(egentcountTV, totalmoneyTV);
                    }else {
                        fillDataTJViews(egentcountTV, totalmoneyTV);
                    }

                }else {//不显示代理人数和金额的图片
                    tongjiDataLay.setVisibility(View.GONE);
                    // The dp values are converted to pixels for the current screen density before
                    // they are used as margins.
                    int l = PixUtils.dip2px(getBaseContext(), 30);
                    int r = l;
                    int t = PixUtils.dip2px(getBaseContext(), 70);
                    int b = PixUtils.dip2px(getBaseContext(), 0);
                    lp.setMargins(l, t, r, b);
                }
                picIMG.setLayoutParams(lp);

                int resId = (Integer) data;
                // Disk caching is turned off for these local drawable resources.
                new ImageProviderGlid(GuideActivity.this, resId).setDiskCacheStrategy(DiskCacheStrategy.NONE).displayImage(GuideActivity.this, resId, picIMG);
            }

            /**
             * 获取首页的统计数据，用于显示在引导页上
             */
            private void getTongjiData(final TextView egentcountTV, final TextView totalmoneyTV) {
                ServerApiImpl.SINGLETON.getMainAgentData(new CommResponseHandler(GuideActivity.this) {
                    @Override
                    public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onRequestSuccess(statusCode, headers, response);
                        // The TypeToken keeps the generic BaseBean<MainAgentData> type so Gson can
                        // build the nested data objects. The result stays in agentData for later
                        // rebuilds of page 0.
                        agentData = new Gson().fromJson(response.toString(), new TypeToken<BaseBean<MainAgentData>>() {}.getType());
                        //统计数据
                        fillDataTJViews(egentcountTV, totalmoneyTV);
                    }
                });
            }

            private void fillDataTJViews(TextView egentcountTV, TextView totalmoneyTV) {
                // Requires agentData to be non-null, which both callers ensure.
                MainAgentData.Data data = agentData.getData().getData();
                egentcountTV.setText("为" + data.getTotalBrokers() + "位代理人产生");
                String totalMoney = data.getTotalPremByAiDuoBao();
                if (TextUtils.isEmpty(totalMoney)) {
                    // An empty or null amount is shown as the prefix followed by 0.
                    totalmoneyTV.setText("\uffe50");
                } else {
                    NumberFormat nf = NumberFormat.getInstance();
                    // Uses the default locale's grouping, e.g. "1234567.5" becomes 1,234,567.5 in
                    // an English locale. A non-numeric string makes Double.valueOf throw.
                    String ss = nf.format(Double.valueOf(totalMoney));
                    totalmoneyTV.setText("\uffe5" + ss);
                }
            }
        }));
    }

    private void goMainPage() {
        // Replaces the guide with MainActivity, so back from the main page does not return here.
        startPage(this, MainActivity.class);
        finish();
    }

    /**
     * 判断当前程序是否处于开始的界面
     */
    private boolean isLaunch() {
        // A count of 1 means this is the only activity registered through BaseActivity.onCreate
        // and not yet removed.
        return ActivityManager.getInstance().getActivityCount() == 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The dialog is shown, and the key event still goes on to BaseActivity's handling.
            if(isLaunch()) {
                DialogUtil.showCancelAppDialog(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
