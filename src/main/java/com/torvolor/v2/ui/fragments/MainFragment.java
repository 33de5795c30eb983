/*
 * Builds a home screen made of a looping ad banner, a grid of menu modules and two text views with
 * agent statistics. The first time the view is created, the views are looked up and configured,
 * and three independent server requests start. Ads and modules are first filled from a cached
 * response, and modules fall back to a built-in JSON layout. Fresh data is then requested with the
 * last known version, and successful responses replace the stored beans and refresh the views.
 * Taps on ads or grid items check the valid and authentication flags, then route by page code to a
 * registered page or else to a web page.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torvolor.v2.MainPageController;
import com.torvolor.v2.data.cache.HttpCache;
import com.torvolor.v2.data.model.bean.httpresponse.Ad;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.MainAds;
import com.torvolor.v2.data.model.bean.httpresponse.MainAgentData;
import com.torvolor.v2.data.model.bean.httpresponse.MainMenuItems;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.MainModulesAdapter;
import com.torvolor.v2.ui.widgets.LoopScrollAdBar;
import com.torvolor.v2.utils.DeviceUtil;
import com.torvolor.v2.utils.DialogUtil;
import com.torvolor.v2.utils.JsonUtils;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class MainFragment extends BaseFragment {

    /**
     * Built-in module layout used when no cached module response exists: three sections of two
     * items each, all valid, with two items flagged authentication "1". It is parsed directly as
     * MainMenuItems, without the BaseBean wrapper that server responses have.
     */
    private static final String DEF_JSON = "{\"version\":\"1.0\",\"sections\":[{\"uid\":\"uid001\",\"version\":\"1.0\",\"items\":[{\"title\":\"销售支持\",\"trackParam\":{\"event_id\":\"10000\",\"page\":\"ADBBusiness\"},\"targetUrl\":\"http://www.baidu.com\",\"imgUrl\":\"firstPage_zhichi\",\"valid\":true,\"authentication\":\"0\"},{\"title\":\"精选产品\",\"trackParam\":{\"event_id\":\"10000\",\"page\":\"ADBMakeMoney\"},\"targetUrl\":\"http://www.baidu.com\",\"imgUrl\":\"firstPage_chanpin\",\"valid\":true,\"authentication\":\"0\"}]},{\"uid\":\"uid002\",\"version\":\"1.0\",\"items\":[{\"title\":\"能力提升\",\"trackParam\":{\"event_id\":\"10000\",\"page\":\"ADBStudyUp\"},\"targetUrl\":\"http://www.baidu.com\",\"imgUrl\":\"firstPage_tisheng\",\"valid\":true,\"authentication\":\"0\"},{\"title\":\"我的业绩\",\"trackParam\":{\"event_id\":\"10000\",\"page\":\"ADBAchievement\"},\"targetUrl\":\"http://www.baidu.com\",\"imgUrl\":\"firstPage_yeji\",\"valid\":true,\"authentication\":\"1\"}]},{\"uid\":\"uid003\",\"version\":\"1.0\",\"items\":[{\"title\":\"个人店铺\",\"trackParam\":{\"event_id\":\"10000\",\"page\":\"ADBDistribution\"},\"targetUrl\":\"http://www.baidu.com\",\"imgUrl\":\"firstPage_dianpu\",\"valid\":true,\"authentication\":\"1\"},{\"title\":\"客户管理\",\"trackParam\":{\"event_id\":\"10000\",\"page\":\"ADBMyCustomer\"},\"targetUrl\":\"http://www.baidu.com\",\"imgUrl\":\"firstPage_guanli\",\"valid\":true,\"authentication\":\"0\"}]}]}";

    private TextView mainFragmEgentcount;

    /**
     * Shows the total amount; after a failed agent-data request it also acts as the retry button.
     */
    private TextView mainFragmTotalmoney;

    private LoopScrollAdBar mMainFragmAdbar;
    private GridView mMainFragmGridview;

    /**
     * Last module response taken from the cache or the server; its data version is sent with the
     * next module request.
     */
    private BaseBean<MainMenuItems> moduleItems;
    /**
     * Last ad response whose sections are non-null. The ad click listener indexes into these
     * sections by banner position, so their order must match the ads given to the banner.
     */
    private BaseBean<MainAds> adListBBean;

    private CoordinatorLayout coordinatorLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Created on the first addMenuItems call; later calls reuse it and replace its contents.
     */
    private MainModulesAdapter mModuleAdapter;

    @Override
    protected String[] initParamsKeys() {
        // This fragment declares no parameter keys.
        return new String[]{

        };
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // Inflated without a parent view, so the layout's root layout parameters are not resolved
        // against a container here.
        return inflater.inflate(R.layout.fragment_main, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are looked up and requests started only on the first load; later calls return the
        // retained root view unchanged.
        if (isFirtLoad) {
            findViews();
            initViews();
        }
        return mRootView;
    }

    private void findViews() {
        mMainFragmAdbar = (LoopScrollAdBar) mRootView.findViewById(R.id.main_fragm_adbar);
        // toolbarCenterTitle is an inherited field, filled from this layout.
        toolbarCenterTitle = (TextView) mRootView.findViewById(R.id.toolbar_center_title);
        mMainFragmGridview = (GridView) mRootView.findViewById(R.id.main_fragm_gridview);
        mainFragmEgentcount = (TextView) mRootView.findViewById(R.id.main_fragm_egentcount);
        mainFragmTotalmoney = (TextView) mRootView.findViewById(R.id.main_fragm_totalmoney);
        collapsingToolbarLayout = (CollapsingToolbarLayout) mRootView.findViewById(R.id.collapsing_toolbar);
        coordinatorLayout = (CoordinatorLayout) mRootView.findViewById(R.id.coordinatorLayout);

    }

    private void initViews() {

        toolbarCenterTitle.setText("安心汇");
        mMainFragmAdbar.setShowTitle(false);
        mMainFragmAdbar.setShowPoints(false);
        mMainFragmAdbar.setTitleBg(R.mipmap.wave_cover);

        // The three requests run independently. The ad and module loaders read their cache
        // synchronously before going to the network.
        getAgentData();
        getMainAdList();
        getMainModuleList();

        // The banner height comes from the screen width, so a 1080 px wide screen gives 1080 / 1.1
        // = 981.8, truncated to 981 px.
        mMainFragmAdbar.setAdBarHeight((int) (DeviceUtil.getScreenWidth() / 1.1f));
        // Keep horizontal swipes on the ad pager from being intercepted by the collapsing toolbar
        mMainFragmAdbar.getmADViewPager().setOnTouchListener(new View.OnTouchListener() {
            // X position recorded at ACTION_DOWN; later moves are compared with this point, not
            // with the previous move.
            float mLastX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    // Once the finger has moved more than 60 px sideways from the down point, both
                    // parents are told to stop intercepting, so the gesture stays with the pager.
                    if (Math.abs(event.getX() - mLastX) > 60f) {
                        coordinatorLayout.requestDisallowInterceptTouchEvent(true);
                        collapsingToolbarLayout.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Interception by the parents is allowed again when the finger lifts.
                if (action == MotionEvent.ACTION_UP) {
                    coordinatorLayout.requestDisallowInterceptTouchEvent(false);
                    collapsingToolbarLayout.requestDisallowInterceptTouchEvent(false);
                }

                // Returning false leaves the event to the pager's own handling, so swipes and ad
                // taps still reach it.
                return false;
            }
        });

        mMainFragmAdbar.setOnAdItemClickListener(new LoopScrollAdBar.OnAdItemClickListener() {
            @Override
            public void onAdClicked(View v, int pos) {
                // pos refers to the same list and order that showAds turned into banner ads.
                List<MainAds.MainAd> adList = adListBBean.getData().getSections();
                MainAds.MainAd itemData = adList.get(pos);


                // Only the exact value "0" disables an item; any other value, including null, goes
                // on to navigation.
                if ("0".equals(itemData.getValid())) {
                    ToastUtil.showSingleToast("此功能暂不开放");
                } else {
                    String url = itemData.getTargetUrl();
                    MainMenuItems.MenuItem.TurnParams tp = itemData.getTrackParam();
                    String pageCode = tp != null ? tp.getPage() : null;
                    // An ad that needs authentication, opened by an unauthenticated user, shows
                    // the auth dialog unless its page code is ADBCircle, which opens a fixed web
                    // page instead.
                    if ("1".equals(itemData.getAuthentication()) && !UserProvider.hasAuthed()) {
                        if (isCirclePage(tp, pageCode)) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("url", "https://app.insure-portal.example/adb/index.html#/buildCircleR");
                            MainPageController.startActivity(getContext(), "ADBWeb", params);
                        } else {
                            DialogUtil.showAuthDialog(getActivity());
                        }
                    } else {
                        // Routing by page code is tried first; the URL is used only when the code
                        // is empty or has no registered activity.
                        if (tp != null && !TextUtils.isEmpty(pageCode)) {
                            Class clazz = MainPageController.getActivityByPageCode(pageCode);
                            if (clazz != null) {
                                HashMap<String, String> params = parseTurnParams(tp);
                                MainPageController.startActivity(getContext(), pageCode, params);
                                // Returning here keeps the URL fallback below from also opening a
                                // page.
                                return;
                            }
                        }
                        if (TextUtils.isEmpty(url)) {
                            ToastUtil.showSingleToast("跳转页面错误，没有对应的页面！");
                        } else {
                            startWebPage(url);
                        }
                    }
                }
            }
        });

        mMainFragmGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike ads, the auth check comes before any routing and has no ADBCircle case,
                // and navigation switches fragments in place rather than starting an activity.
                MainMenuItems.MenuItem itemData = mModuleAdapter.getItem(position);
                if ("0".equals(itemData.getValid())) {
                    ToastUtil.showSingleToast("此功能暂不开放");
                } else {
                    if ("1".equals(itemData.getAuthentication()) && !UserProvider.hasAuthed()) {
                        DialogUtil.showAuthDialog(getActivity());
                    } else {
                        String url = itemData.getTargetUrl();
                        MainMenuItems.MenuItem.TurnParams tp = itemData.getTrackParam();
                        String pageCode = tp != null ? tp.getPage() : null;
                        if (tp != null && !TextUtils.isEmpty(pageCode)) {
                            Class clazz = MainPageController.getActivityByPageCode(pageCode);
                            if (clazz != null) {
                                HashMap<String, String> params = parseTurnParams(tp);
                                MainPageController.swithFragment(pageCode, params, false);
                                return;
                            }
                        }
                        if (TextUtils.isEmpty(url)) {
                            ToastUtil.showSingleToast("跳转页面错误，没有对应的页面！");
                        } else if (url.startsWith("http")) {
                            showWebActivity(url);
                        } else {
                            // The prefixed URL starts with "https", so showWebActivity leaves it
                            // unchanged.
                            showWebActivity("https://app.insure-portal.example" + url);
                        }
                    }
                }
            }
        });

    }

    private boolean isCirclePage(MainMenuItems.MenuItem.TurnParams tp, String pageCode) {
        // True only when the page code is exactly "ADBCircle".
        return tp != null && !TextUtils.isEmpty(pageCode) && "ADBCircle".equals(pageCode);
    }

    /**
     * Opens a URL as a new ADBWeb activity; a relative URL such as "/a.html" first gets the portal
     * host prefix.
     */
    private void startWebPage(String url) {
        if (!url.startsWith("http")) {
            url = "https://app.insure-portal.example" + url;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        MainPageController.startActivity(getContext(), "ADBWeb", params);
    }

    @Nullable
    private HashMap<String, String> parseTurnParams(MainMenuItems.MenuItem.TurnParams tp) {
        if (tp != null) {
            String paramsjson = tp.getArgs();
            if (!TextUtils.isEmpty(paramsjson)) {
                // A JSONException from malformed args is swallowed, and the method then returns
                // null.
                try {
                    JSONObject pjsobj = new JSONObject(paramsjson);
                    if (!JsonUtils.isNull(pjsobj)) {
                        Iterator<String> it = pjsobj.keys();
                        if (it.hasNext()) {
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
     * Same URL prefixing as startWebPage, but the ADBWeb page replaces the current fragment
     * instead of starting an activity.
     */
    private void showWebActivity(String url) {
        if (!url.startsWith("http")) {
            url = "https://app.insure-portal.example" + url;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        MainPageController.swithFragment("ADBWeb", params, false);
    }

    private void getAgentData() {
        // Unlike the ad and module requests, this handler is built with the activity. Nothing is
        // read from the cache, so the views stay as laid out until the response arrives.
        ServerApiImpl.SINGLETON.getMainAgentData(new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                BaseBean<MainAgentData> agentData = new Gson().fromJson(response.toString(), new TypeToken<BaseBean<MainAgentData>>() {
                }.getType());
                // The statistics sit one level deeper than the BaseBean data, inside the
                // MainAgentData object.
                MainAgentData.Data data = agentData.getData().getData();
                mainFragmEgentcount.setText("为" + data.getTotalBrokers() + "位代理人产生");
                String totalMoney = data.getTotalPremByAiDuoBao();
                // An empty total shows a zero amount. Otherwise the total is parsed as a double
                // and grouped by the default locale, so "1234567.5" shows as "1,234,567.5" in an
                // English locale.
                if (TextUtils.isEmpty(totalMoney)) {
                    mainFragmTotalmoney.setText("￥0");
                } else {
                    NumberFormat nf = NumberFormat.getInstance();
                    String ss = nf.format(Double.valueOf(totalMoney));
                    mainFragmTotalmoney.setText("￥" + ss);
                }
                // Removes any retry listener left by an earlier failure, so the total is no longer
                // clickable.
                mainFragmTotalmoney.setOnClickListener(null);
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                mainFragmEgentcount.setText(Html.fromHtml("<font color='gray'>信息获取失败</font>"));
                mainFragmTotalmoney.setText(Html.fromHtml("<font color='#FF2D2D'><u>点击获取</u></font>"));
                // Tapping the total runs the request again; on success the listener is cleared.
                mainFragmTotalmoney.setOnClickListener(new OnClickListenerWrapper() {
                    @Override
                    protected void onSingleClick(View v) {
                        getAgentData();
                    }
                });
            }
        });
    }

    private void getMainAdList() {
        // The registration id is part of the cache key, so each user has their own cached ad list.
        String regId = UserProvider.getUserInfo().getRegId();
        String version = "1.0";
        // The same request id is used to read the cache below and is handed to the handler.
        String reqId = HttpCache.generateReqId("https://app.insure-portal.example/adbapi/I110402", regId);

        CommResponseHandler responseHandler = new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                BaseBean<MainAds> adList = parseAdList(response);
                // Ads are shown only when sections are present; an empty list still updates the
                // banner, with no ads.
                if (hasAds(adList)) {
                    showAds(adList.getData().getSections());
                }
            }
        };

        responseHandler.setReqId(reqId);
        JSONObject cacheData = HttpCache.getCacheClient().getAsJSONObject(reqId);
        // A cached response is shown at once, before the network reply arrives.
        if (!JsonUtils.isNull(cacheData)) {
            BaseBean<MainAds> adList = parseAdList(cacheData);
            if (hasAds(adList)) {
                showAds(adList.getData().getSections());
            }
        }

        // Because parseAdList has just stored the cached bean, the first request already sends the
        // cached version. For example, a cache holding version "2.3" sends "2.3" instead of the
        // default "1.0". The old version is set only when a bean exists.
        if (adListBBean != null) {
            String v = adListBBean.getData().getVersion();
            if (!TextUtils.isEmpty(v)) {
                version = adListBBean.getData().getVersion();
            }
            responseHandler.setOldVersion(version);
        }
        ServerApiImpl.SINGLETON.getMainAdList(getContext(), regId, version, responseHandler);
    }

    /**
     * Stores the parsed bean only when it has sections, so a reply without sections leaves the
     * earlier ads clickable.
     */
    private BaseBean<MainAds> parseAdList(JSONObject response) {
        BaseBean<MainAds> adList = new Gson().fromJson(response.toString(), new TypeToken<BaseBean<MainAds>>() {
        }.getType());
        if (hasAds(adList)) adListBBean = adList;
        return adList;
    }

    private boolean hasAds(BaseBean<MainAds> adList) {
        return adList != null && adList.getData() != null && adList.getData().getSections() != null;
    }

    /**
     * Builds one Ad per entry, in the same order as the sections used by the click listener.
     * Relative image paths get the host prefix, and empty ones are passed on as they are.
     */
    private void showAds(List<MainAds.MainAd> adList) {
        if (adList != null) {
            List<Ad> ads = new ArrayList<Ad>();
            for (int i = 0; i < adList.size(); i++) {
                MainAds.MainAd mad = adList.get(i);
                String imgUrl = mad.getImgUrl();
                if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
                    imgUrl = "https://app.insure-portal.example" + imgUrl;
                }
                Ad ad = new Ad(imgUrl, mad.getTitle());
                ads.add(ad);
            }
            mMainFragmAdbar.setmContext(getActivity());
            mMainFragmAdbar.updateADs(ads);
        }
    }

    /**
     * Follows the same cache-then-network steps as the ad list, but the grid always shows
     * something at once: cached items if present, otherwise the default layout.
     */
    private void getMainModuleList() {

        String regId = UserProvider.getUserInfo().getRegId();
        String version = "1.0";
        String reqId = HttpCache.generateReqId("https://app.insure-portal.example/adbapi/I110501", regId);

        CommResponseHandler responseHandler = new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                BaseBean<MainMenuItems> newModuleItems = parseData(response);
                // A non-null parse replaces moduleItems even when its data is null; addMenuItems
                // then leaves the grid as it was.
                if (newModuleItems != null) {
                    moduleItems = newModuleItems;
                    addMenuItems(moduleItems.getData());
                }
            }
        };
        responseHandler.setReqId(reqId);
        JSONObject cacheData = HttpCache.getCacheClient().getAsJSONObject(reqId);
        // The default layout does not set moduleItems, so without a cache the request sends "1.0"
        // and no old version.
        if (JsonUtils.isNull(cacheData)) {
            showDefData();
        } else {
            showCacheData(cacheData);
        }

        if (moduleItems != null) {
            String v = moduleItems.getData().getVersion();
            if (!TextUtils.isEmpty(v)) {
                version = moduleItems.getData().getVersion();
            }
            responseHandler.setOldVersion(version);
        }

        ServerApiImpl.SINGLETON.getMainModuleList(getContext(), version, regId, responseHandler);

    }

    private void showDefData() {
        try {
            // DEF_JSON goes through JSONObject before Gson, so a JSONException can only arise from
            // the constant itself. If one is thrown, nothing is shown.
            JSONObject jsonObject = new JSONObject(DEF_JSON);
            MainMenuItems items = new Gson().fromJson(jsonObject.toString(), MainMenuItems.class);
            addMenuItems(items);
        } catch (JSONException e) {
        }
    }

    /**
     * Storing the cached bean lets the following request send the cached version.
     */
    private void showCacheData(JSONObject cacheData) {
        moduleItems = parseData(cacheData);
        addMenuItems(moduleItems.getData());
    }

    @Nullable
    private BaseBean<MainMenuItems> parseData(JSONObject cacheData) {
        // Maps the whole response, including the BaseBean wrapper, which the module data sits
        // inside.
        return new Gson().fromJson(cacheData.toString(),
                new TypeToken<BaseBean<MainMenuItems>>() {
                }.getType());
    }

    /**
     * Flattens all sections in order into one list of grid items; the default layout, for example,
     * gives six items. A null object or empty section list leaves the grid untouched, while
     * sections without items add nothing.
     */
    private void addMenuItems(MainMenuItems items) {
        if (items != null) {
            List<MainMenuItems.Section> sections = items.getSections();
            if (sections != null && sections.size() > 0) {
                List<MainMenuItems.MenuItem> modules = null;
                for (int i = 0; i < sections.size(); i++) {
                    if (modules == null) {
                        modules = new ArrayList<MainMenuItems.MenuItem>();
                    }
                    MainMenuItems.Section section = sections.get(i);
                    List<MainMenuItems.MenuItem> menuItems = section.getItems();
                    if (menuItems != null && menuItems.size() > 0) {
                        modules.addAll(menuItems);
                    }
                }
                // The first call creates and attaches the adapter. Later calls clear and refill
                // that same adapter, so the grid keeps one adapter and positions match the newest
                // list.
                if (mModuleAdapter == null) {
                    mModuleAdapter = new MainModulesAdapter(getActivity());
                    mModuleAdapter.addAll(modules);
                    mMainFragmGridview.setAdapter(mModuleAdapter);
                } else {
                    if (!mModuleAdapter.isEmpty()) {
                        mModuleAdapter.clear();
                    }
                    mModuleAdapter.addAll(modules);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner's scroll task when the fragment is destroyed.
        mMainFragmAdbar.forceStopScrollTask();
    }
}
