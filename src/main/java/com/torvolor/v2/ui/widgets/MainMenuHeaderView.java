/*
 * Builds the header and navigation grid of the main screen's side drawer. It inflates a fixed
 * layout, fills the user area from UserProvider, and fires requests for user info, the menu list,
 * the unread message count and the balance; each response updates its own view when it returns.
 * The menu grid comes from the server response, then from the cached response, then from the
 * built-in DEF_MENU_ITEM_JSON, and addMenuItems is the single place that rebuilds it. Clicks on
 * header areas and menu cells open native pages through MainPageController or web pages through
 * showWebFragment. While attached, the view listens on EventBus so that a posted UserInfo
 * refreshes the header.
 */
package com.torvolor.v2.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.v2.MainActivity;
import com.torvolor.v2.MainPageController;
import com.torvolor.v2.data.cache.HttpCache;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.MainMenuItems;
import com.torvolor.v2.data.model.bean.httpresponse.MessCountInfo;
import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.responsehandler.GetUserInfosRespHandler;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.pages.BaseActivity;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.pages.LoginActivity;
import com.torvolor.v2.utils.JsonUtils;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.PixUtils;
import com.torvolor.v2.utils.ResourceUtils;
import com.torvolor.v2.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Must be created with an Activity context, because getUserInfo and getUserDatas cast getContext()
 * to Activity.
 */
public class MainMenuHeaderView extends RelativeLayout {
    private RelativeLayout mainMenuUserLay, mainMenuMsgLay, mainMenuAccountLay;
    private TextView mainMenuUsername;
    private ImageView mainMenuUserheader, mainMenuauthMark;
    private TextView mainMenuMsgcount, mainMenuBalance, mainMenuSetting;
    private Context mContext;
    private LinearLayout mainMenuItemsContainer;
    /**
     * Set once a single-item section has drawn its top divider, so later single-item sections
     * stack without one; addMenuItems resets it before each rebuild.
     */
    private boolean hasBtmDivider;

    /**
     * Shared by every menu cell; the clicked view's tag must hold the MenuItem that addMenuItem
     * set on it.
     */
    private OnClickListenerWrapper onMenuItemClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            MainMenuItems.MenuItem itemData = (MainMenuItems.MenuItem) v.getTag();
            // A disabled item only shows a toast and leaves the drawer open.
            if ("0".equals(itemData.getValid())) {
                ToastUtil.showSingleToast("此功能暂不开放");
            } else {
                String url = itemData.getTargetUrl();
                MainMenuItems.MenuItem.TurnParams tp = itemData.getTrackParam();
                if ("1".equals(itemData.getAuthentication())) {//需要认证
                    // If the item needs verification and the user lacks it, the real-info page
                    // opens instead and the drawer stays open.
                    if (!UserProvider.hasAuthed()) {
                        MainPageController.startActivity(MainActivity.getInstance(), "ADBRealInfoAuth", null);
                        return;
                    }
                }
                if (tp != null && !TextUtils.isEmpty(tp.getPage())) {
                    String pageCode = tp.getPage();
                    // A page code that maps to a native activity wins over targetUrl; only when no
                    // activity matches does the code fall through to the web handling below.
                    Class clazz = MainPageController.getActivityByPageCode(pageCode);
                    if (clazz != null) {
                        if(pageCode.equals("ADBFirstPage")){
                            // The home page code returns to the main fragment instead of starting
                            // a new activity, so it never stacks a second home screen.
                            MainPageController.pop2MainFragm();
                            closeMenuDrawer();
                        }else{
                            // Arguments come from the trackParam args JSON; parseTurnParams may
                            // return null, which is passed on as is.
                            HashMap<String, String> params = parseTurnParams(tp);
                            MainPageController.startActivity(getContext(), pageCode, params);
                            closeMenuDrawer();
                        }
                        return;
                    }
                }
                //非native页面，其中圈子界面需要根据实名认证状态做界面导航
                if (isCirclePage(tp) && !UserProvider.hasAuthed()) {
                    // An unverified user tapping the circle item gets a fixed web page instead of
                    // the item's own targetUrl.
                    showWebFragment("https://app.sample-host.example/adb/index.html#/buildCircleR");
                } else if(TextUtils.isEmpty(url)){
                    ToastUtil.showSingleToast("跳转页面错误，没有对应的页面！");
                } else {
                    showWebFragment(url);
                }
                // Reached for every web branch, including the empty-url toast.
                closeMenuDrawer();
            }
        }
    };
    /**
     * Dispatches by identity on the four header views wired in initViews; the drawer closes after
     * every branch.
     */
    private OnClickListenerWrapper onClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            if (v == mainMenuUserLay) {// 用户基本资料界面
                if (UserProvider.isLogined()) {
                    CommActivity.startPage("personalData", null, getContext());
                } else {
                    BaseActivity.startPage(getContext(), LoginActivity.class);
                }
            } else if (v == mainMenuMsgLay) {// 消息界面
                MainPageController.startActivity(getContext(), "message_list", null);
            } else if (v == mainMenuAccountLay) {// 钱包界面
                // The wallet is shown to verified users and to any user whose stored info has a
                // non-empty userId; everyone else is sent to the verification page.
                if (UserProvider.hasAuthed() || (!TextUtils.isEmpty(UserProvider.getUserInfo().getUserId()))) {
                    showWebFragment("https://app.sample-host.example/adb/index.html#/myWalletR");
                } else {
                    MainPageController.startActivity(MainActivity.getInstance(), "ADBRealInfoAuth", null);
                }
            } else if (v == mainMenuSetting) {// 设置首页
                MainPageController.startActivity(getContext(), "systemsetting", null);
            }
            closeMenuDrawer();
        }
    };
    /**
     * Latest parsed menu response, from the cache in getMenuList or from the network and cache
     * callbacks; it is read back only to get the cached version.
     */
    BaseBean<MainMenuItems> mMenuItemsBaseBean;

    /**
     * Fallback menu template of seven sections: three rows of two items at height 62, then four
     * single-item rows at height 40. It has the same shape as the data field of the server
     * response, so it is parsed straight into MainMenuItems.
     */
    private static final String DEF_MENU_ITEM_JSON = "{\"sections\":[{\"items\":[{\"imgUrl\":\"menu_firstpage\",\"title\":\"首页\",\"authentication\":\"0\",\"valid\":true,\"trackParam\":{\"event_id\":\"10002\",\"page\":\"ADBFirstPage\"},\"targetUrl\":\"http:\\/\\/www.baidu.com\"},{\"imgUrl\":\"menu_search\",\"title\":\"搜索\",\"authentication\":\"0\",\"valid\":true,\"trackParam\":{\"event_id\":\"10000\",\"args\":\"{\\\"webUrl\\\": \\\"http: \\/\\/www.baidu.com\\\"}\",\"page\":\"ADBSearch\"},\"targetUrl\":\"http:\\/\\/www.baidu.com\"}],\"section\":\"0\",\"height\":\"62\"},{\"items\":[{\"imgUrl\":\"menu_product\",\"title\":\"赚钱\",\"authentication\":\"0\",\"valid\":true,\"trackParam\":{\"event_id\":\"10000\",\"page\":\"ADBMakeMoney\"},\"targetUrl\":\"http:\\/\\/www.baidu.com\"},{\"imgUrl\":\"menu_order\",\"title\":\"订单\",\"authentication\":\"0\",\"valid\":true,\"trackParam\":{\"event_id\":\"10000\",\"page\":\"ADBOrder\"},\"targetUrl\":\"http:\\/\\/www.baidu.com\"}],\"section\":\"0\",\"height\":\"62\"},{\"items\":[{\"imgUrl\":\"menu_collect\",\"title\":\"收藏\",\"authentication\":\"0\",\"valid\":true,\"trackParam\":{\"event_id\":\"10000\",\"page\":\"ADBFavorite\"},\"targetUrl\":\"http:\\/\\/www.baidu.com\"},{\"imgUrl\":\"menu_quanzi\",\"title\":\"圈子\",\"authentication\":\"0\",\"valid\":true,\"trackParam\":{\"event_id\":\"10000\",\"page\":\"ADBCircle\"},\"targetUrl\":\"http:\\/\\/web.partner-host.example\\/adb\\/index.html#\\/circleIndexR\"}],\"section\":\"0\",\"height\":\"62\"},{\"items\":[{\"imgUrl\":\"menu_suggestbook\",\"title\":\"计划书\",\"authentication\":\"0\",\"valid\":true,\"trackParam\":{\"event_id\":\"10000\",\"page\":\"ADBMakePlanList\"},\"targetUrl\":\"http:\\/\\/www.baidu.com\"}],\"section\":\"1\",\"height\":\"40\"},{\"items\":[{\"imgUrl\":\"menu_protectanaly\",\"title\":\"保障分析\",\"authentication\":\"0\",\"valid\":true,\"trackParam\":{\"event_id\":\"10000\",\"page\":\"ADBProtectAnaly\"},\"targetUrl\":\"http:\\/\\/web.partner-host.example\\/adb\\/index.html#\\/familyAnalysisCustomInfoR\"}],\"section\":\"1\",\"height\":\"40\"},{\"items\":[{\"imgUrl\":\"menu_productcompare\",\"title\":\"产品对比\",\"authentication\":\"0\",\"valid\":true,\"trackParam\":{\"event_id\":\"10000\",\"page\":\"ADBProductCompare\"},\"targetUrl\":\"http:\\/\\/www.baidu.com\"}],\"section\":\"1\",\"height\":\"40\"},{\"items\":[{\"imgUrl\":\"menu_sharecard\",\"title\":\"分享名片\",\"authentication\":\"1\",\"valid\":true,\"trackParam\":{\"event_id\":\"10000\",\"page\":\"ADBShareCard\"},\"targetUrl\":\"http:\\/\\/www.baidu.com\"}],\"section\":\"1\",\"height\":\"40\"}]}";

    public MainMenuHeaderView(Context context) {
        super(context);
        mContext = context;
        // Views must be looked up before initViews attaches listeners and starts requests that
        // write into them.
        infateLayout();
        initViews();
    }

    public MainMenuHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        infateLayout();
        initViews();
    }

    private void infateLayout() {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        inflate(getContext(), R.layout.nav_header_main, this);
        mainMenuUserLay = (RelativeLayout) findViewById(R.id.main_menu_userLay);
        mainMenuUserheader = (ImageView) findViewById(R.id.main_menu_userheader);
        mainMenuauthMark = (ImageView) findViewById(R.id.main_menu_authMark);
        mainMenuUsername = (TextView) findViewById(R.id.main_menu_username);
        mainMenuMsgLay = (RelativeLayout) findViewById(R.id.main_menu_msgLay);
        mainMenuMsgcount = (TextView) findViewById(R.id.main_menu_msgcount);
        mainMenuAccountLay = (RelativeLayout) findViewById(R.id.main_menu_accountLay);
        mainMenuBalance = (TextView) findViewById(R.id.main_menu_balance);
        mainMenuItemsContainer = (LinearLayout) findViewById(R.id.main_menu_items_container);
        mainMenuSetting = (TextView) findViewById(R.id.main_menu_setting);
        // Registered in onAttachedToWindow; the matching unregister is in onDetachedFromWindow.

    }

    /**
     * Every request starts at construction, so each new instance reloads all four parts of the
     * header.
     */
    private void initViews() {
        mainMenuUserLay.setOnClickListener(onClickListener);
        mainMenuMsgLay.setOnClickListener(onClickListener);
        mainMenuAccountLay.setOnClickListener(onClickListener);
        mainMenuSetting.setOnClickListener(onClickListener);
        getUserInfo();
        getMenuList();
        getNewMessCount();
        getUserBalance();
    }

    private void getUserInfo() {
        // The success handler stores the returned user into UserProvider first, so getUserDatas
        // then reads the fresh values.
        ServerApiImpl.SINGLETON.getUserInfo(null, UserProvider.getUserInfo().getRegId(), "N", new GetUserInfosRespHandler((Activity) getContext()) {
            @Override
            protected void onRequestSuccess(BaseBean<UserInfo> userInfoBaseBean) {
                UserProvider.saveUserInfo(userInfoBaseBean.getData());
                getUserDatas();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfo userInfo) {
        getUserDatas();

    }

    private void getNewMessCount() {
        String[] arry = new String[]{"0", "1", "2"};
        ServerApiImpl.SINGLETON.getMessCount(mContext, arry, null, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                // The whole response is mapped with Gson and the counts of all returned entries
                // are summed, for example counts 2, 0 and 3 give "5"; a missing data list shows
                // "0".
                MessCountInfo messCountInfo = new Gson().fromJson(response.toString(), MessCountInfo.class);
                List<MessCountInfo.DataBean> data = messCountInfo.getData();
                int count = 0;
                for (int i = 0; data != null && i < data.size(); i++) {
                    count += data.get(i).getCount();
                }
                mainMenuMsgcount.setText(count + "");
            }
        });
    }

    private void getUserBalance() {
        ServerApiImpl.SINGLETON.getUserBalance("1", new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                try {
                    // Reads data.totalAmt; an empty value leaves the previous balance text in
                    // place, and a missing key is caught and only logged.
                    String userBalance = response.getJSONObject("data").getString("totalAmt");
                    if (!TextUtils.isEmpty(userBalance)) {
                        mainMenuBalance.setText(userBalance);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard matters because EventBus throws when the same subscriber is registered twice,
        // which can happen if the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is no longer on screen.
        EventBus.getDefault().unregister(this);// 解绑
    }

    /**
     * 向主界面左边滑动菜单中添加导航项
     *
     * @param items
     */
    private void addMenuItems(MainMenuItems items) {
        // Null or section-less data leaves the existing grid untouched rather than clearing it.
        if (items != null) {
            hasBtmDivider = false;
            List<MainMenuItems.Section> sections = items.getSections();
            if (sections != null && sections.size() > 0) {
                //先清除主界面左边滑动菜单中所有导航项
                int csize = mainMenuItemsContainer.getChildCount();
                if (csize > 0) {
                    mainMenuItemsContainer.removeAllViews();
                }
                //遍历向主界面左边滑动菜单中添加导航项
                for (int i = 0; i < sections.size(); i++) {
                    // Sections are added in list order, each as a divider plus one horizontal row
                    // in mainMenuItemsContainer.
                    addItemGroup(sections, i);
                }
            }
        }
    }

    /**
     * 向主界面左边滑动菜单中添加导航组
     *
     * @param sections
     * @param i
     */
    private void addItemGroup(List<MainMenuItems.Section> sections, int i) {
        MainMenuItems.Section section = sections.get(i);
        List<MainMenuItems.MenuItem> sectionItems = section.getItems();
        int size = sectionItems != null ? sectionItems.size() : 0;
        if (sectionItems != null && size > 0) {
            // Each multi-item row gets a divider above it, but only the first single-item row
            // does. For section sizes 2, 2, 2, 1, 1, 1, 1 the first four rows get dividers and the
            // last three get none.
            if (size >= 2 || (size == 1 && !hasBtmDivider)) {//上下分组添加水平分割线
                View dividerH = View.inflate(getContext(), R.layout.item_divider, null);
                mainMenuItemsContainer.addView(dividerH, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
                if (size == 1) {
                    hasBtmDivider = true;
                }
            }
            LinearLayout sectionItemsLay = new LinearLayout(getContext());
            sectionItemsLay.setOrientation(LinearLayout.HORIZONTAL);
            // The section height is given in dip and converted to pixels, for example 62 or 40 in
            // the default template.
            int h = PixUtils.dip2px(getContext(), section.getHeight());
            mainMenuItemsContainer.addView(sectionItemsLay, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h));
            for (int j = 0; j < size; j++) {
                addMenuItem(sectionItems, sectionItemsLay, j);
            }
        }
    }

    /**
     * 向主界面左边滑动菜单导航组中添加导航项
     *
     * @param sectionItems
     * @param sectionItemsLay
     * @param j
     */
    private void addMenuItem(List<MainMenuItems.MenuItem> sectionItems, LinearLayout sectionItemsLay, int j) {
        View itemView = View.inflate(getContext(), R.layout.item_main_menu, null);
        ImageView ico = (ImageView) itemView.findViewById(R.id.main_menu_item_ico);
        TextView name = (TextView) itemView.findViewById(R.id.main_menu_item_name);
        // Layout depends on the row's item count: a lone item shares the row with an invisible
        // placeholder, and several items are separated by one-pixel vertical dividers.
        int size = sectionItems.size();
        if (j != 0) {//添加纵向分割线
            View dividerV = View.inflate(getContext(), R.layout.item_divider_v, null);
            sectionItemsLay.addView(dividerV, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        // Weight 1 on every child splits the row evenly among the items and placeholders.
        sectionItemsLay.addView(itemView, lp);
        if (size < 2) {//当一行只有一个菜单项时
            // With a single item, an invisible copy of the item layout takes the other half of the
            // row, so the visible item keeps half the width and the whole row gets the background.
            View holdPlace = View.inflate(getContext(), R.layout.item_main_menu, null);
            holdPlace.setVisibility(View.INVISIBLE);
            sectionItemsLay.setBackgroundResource(R.drawable.comm_bg_red_square);
            sectionItemsLay.addView(holdPlace, lp);
        } else {
            itemView.setBackgroundResource(R.drawable.comm_bg_red_square);
        }
        MainMenuItems.MenuItem itemData = sectionItems.get(j);
        name.setText(itemData.getTitle());
        String imgUrl = itemData.getImgUrl();
        Object o = imgUrl;
        int resId = 0;
        // A non-http imgUrl is treated as a mipmap name, for example "menu_firstpage"; a lookup
        // result of 0 or less falls back to loading the string itself through Glide.
        if (o != null && !imgUrl.startsWith("http")) {//菜单默认图标
            resId = ResourceUtils.getMipmapId(getContext(), imgUrl.toLowerCase());
        }
        // Disk and memory caching are both turned off, so icons are fetched again on every
        // rebuild.
        Glide.with(getContext())
                .load(resId > 0 ? resId : o)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .crossFade()
                .into(ico);
        // A single-item row is clickable across its full width, placeholder included; multi-item
        // rows take clicks per cell.
        if (sectionItems.size() < 2) {//items.size()小于2时设置整个item项的点击事件
            sectionItemsLay.setTag(itemData);
            sectionItemsLay.setOnClickListener(onMenuItemClickListener);
        } else {//items.size()不小于2时设置item项中单个菜单的点击事件
            itemView.setTag(itemData);
            itemView.setOnClickListener(onMenuItemClickListener);
        }
    }

    /**
     * 是否是圈子页面
     *
     * @param tp
     * @return
     */
    private boolean isCirclePage(MainMenuItems.MenuItem.TurnParams tp) {
        // Matches only the exact page code ADBCircle.
        return tp != null && !TextUtils.isEmpty(tp.getPage()) && "ADBCircle".equals(tp.getPage());
    }

    /**
     * 解析trackParam项中arg参数
     *
     * @param tp
     * @return
     */
    private HashMap<String, String> parseTurnParams(MainMenuItems.MenuItem.TurnParams tp) {
        // Turns the args JSON object into a flat map of its string values, for example args
        // {"id":"5"} give {id=5}. It returns null when there is no args text, when parsing fails,
        // or when the object has no keys or JsonUtils reports it null.
        if (tp != null) {
            String paramsjson = tp.getArgs();
            if (!TextUtils.isEmpty(paramsjson)) {
                try {
                    JSONObject pjsobj = new JSONObject(paramsjson);
                    if (!JsonUtils.isNull(pjsobj)) {
                        Iterator<String> it = pjsobj.keys();
                        boolean hasNext = it.hasNext();
                        if (hasNext) {
                            HashMap<String, String> map = new HashMap<>();
                            while (it.hasNext()) {
                                String key = it.next();
                                map.put(key, pjsobj.getString(key));
                            }
                            return map;
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
        return null;
    }

    /**
     * 打开Web类型界面
     *
     * @param url
     */
    private void showWebFragment(String url) {
        // Relative paths get the app's https host put in front, so "/x" becomes that host plus
        // "/x"; any value starting with "http" is used unchanged.
        if (!url.startsWith("http")) {
            url = "https://app.sample-host.example" + url;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        // Web pages open through the ADBWeb page code, with the address passed as the url
        // parameter.
        MainPageController.startActivity(getContext(), "ADBWeb", params);
    }

    /**
     * 关闭侧边导航菜单
     */
    private void closeMenuDrawer() {
        ((DrawerLayout) MainActivity.getInstance().findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
    }

    /**
     * 获取用户头像和姓名信息
     */
    private void getUserDatas() {
        // Logged-out users keep whatever the layout shows by default.
        if (UserProvider.isLogined()) {
            //显示或加载用户头像和用户名称昵称
            String path = UserProvider.getUserHeader();
            if (!TextUtils.isEmpty(path)) {
                // The same head icon serves as placeholder and error image; an empty path skips
                // loading and keeps the current image.
                new ImageProviderGlid().displayImage((Activity) getContext(), path, mainMenuUserheader, R.mipmap.icon_head_im, R.mipmap.icon_head_im);
            }
            UserInfo userInfo = UserProvider.getUserInfo();
            // Shows the name, or the mobile number when the name is empty.
            mainMenuUsername.setText(!TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : userInfo.getMobile());
            // Only approvedLevel "3" shows the enabled mark; any other value, null included, shows
            // the disabled one.
            if ("3".equals(userInfo.getApprovedLevel())) {//已认证
                mainMenuauthMark.setImageResource(R.mipmap.ic_v);
            } else {//未认证
                mainMenuauthMark.setImageResource(R.mipmap.ic_v_disable);
            }
        }
    }

    /**
     * 获取首页菜单列表
     */
    private void getMenuList() {
        final String regId = UserProvider.getUserInfo().getRegId();
        //1.获取本地缓存数据
        String version = "0";
        // The cache key is built from the menu endpoint and the user's regId, so each user has a
        // separate cached menu.
        final String reqId = HttpCache.generateReqId("https://app.sample-host.example/adbapi/I110401", regId);
        CommResponseHandler responseHandler = new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                BaseBean<MainMenuItems> moduleItems = parseData(response);
                if (hasMenuItemData(moduleItems)) {
                    mMenuItemsBaseBean = moduleItems;
                    addMenuItems(mMenuItemsBaseBean.getData());
                } else {
                    showLocalData(reqId);
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                //显示caches
                showLocalData(reqId);
            }
        };
        // The handler gets the same key, and showLocalData reads the cache back with it.
        responseHandler.setReqId(reqId);
        JSONObject cacheData = HttpCache.getCacheClient().getAsJSONObject(reqId);
        // The cached menu is only parsed here to get its version; it is drawn only after the
        // request succeeds with no sections or fails.
        if (!JsonUtils.isNull(cacheData)) {
            mMenuItemsBaseBean = parseData(cacheData);
        }
        if (mMenuItemsBaseBean != null) {
            // The version sent is the cached one, or "0" when there is no cache or its version is
            // empty; the old version is set on the handler only when a cache exists.
            String v = mMenuItemsBaseBean.getData().getVersion();
            if (!TextUtils.isEmpty(v)) {
                version = mMenuItemsBaseBean.getData().getVersion();
            }
            responseHandler.setOldVersion(version);
        }
        ServerApiImpl.SINGLETON.getMainMenuList(getContext(), version, regId, responseHandler);
    }

    /**
     * 判断数据是否为空
     *
     * @param moduleItems
     * @return
     */
    private boolean hasMenuItemData(BaseBean<MainMenuItems> moduleItems) {
        // True only when the bean, its data and its section list are all present and there is at
        // least one section.
        return moduleItems != null && moduleItems.getData() != null && moduleItems.getData().getSections() != null && moduleItems.getData().getSections().size() > 0;
    }

    /**
     * 显示本地数据
     *
     * @param reqId
     */
    private void showLocalData(String reqId) {
        JSONObject cacheData = HttpCache.getCacheClient().getAsJSONObject(reqId);
        // Without a cache the built-in template is used, so the drawer always gets some menu.
        if (JsonUtils.isNull(cacheData)) {//2.没有本地缓存尝试获取默认模版
            showDefData();
        } else {
            mMenuItemsBaseBean = parseData(cacheData);
            addMenuItems(mMenuItemsBaseBean.getData());
        }
    }

    /**
     * 获取默认数据
     *
     * @return
     */
    private MainMenuItems getDefData() {
        MainMenuItems items = null;
        try {
            JSONObject jsonObject = new JSONObject(DEF_MENU_ITEM_JSON);
            // The template goes through JSONObject before Gson; on a JSONException this returns
            // null, and addMenuItems then leaves the grid unchanged.
            items = new Gson().fromJson(jsonObject.toString(), MainMenuItems.class);
        } catch (JSONException e) {
        }
        return items;
    }

    /**
     * 显示默认模版数据
     */
    private void showDefData() {
        // Parses the template again on each call; nothing is stored.
        MainMenuItems items = getDefData();
        addMenuItems(items);
    }

    /**
     * 解析数据
     *
     * @param cacheData
     * @return
     */
    @Nullable
    private BaseBean<MainMenuItems> parseData(JSONObject cacheData) {
        // The anonymous TypeToken keeps the generic argument of BaseBean, which Gson would
        // otherwise lose to erasure and leave data as a map instead of MainMenuItems.
        return new Gson().fromJson(cacheData.toString(), new TypeToken<BaseBean<MainMenuItems>>() {
        }.getType());
    }

}
