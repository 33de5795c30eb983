/*
 * Shows one promotional article: it reads a material id from the fragment parameters, fetches the
 * article detail from the server, and once that arrives embeds a web view fragment with the
 * article page, reveals the comment buttons and shows a floating share button. switchTo decides
 * which of the loading, error and content panels is visible, and a failed fetch leads to the error
 * panel, whose reload link repeats the fetch. The favourite state lives in favoriteStatus and
 * favoriteId, which the detail response, the add and cancel collect calls and the collect-status
 * query all update. Each of these also updates the toolbar icon, but only once the menu exists.
 * The floating share window is rebuilt on every resume once article is loaded and hidden on every
 * pause.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.PromoteArticleInfo;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.api.ServerApiUris;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.utils.DialogUtil;
import com.torvolor.v2.utils.FloatWindowUtils;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.torvolor.v2.utils.WeixinShareManager;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import pl.droidsonroids.gif.GifDrawable;

//文章详情页
public class PromoteArticleDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key for the material id; initParamsKeys returns it as the only key, and initData reads it
     * back through getParamValue.
     */
    public static final String PROMOTE_ARTICLE_MATERIAL_ID = "promote_article_detail_id"; //文章详情加载参数，传入materialid

    View view;
    LinearLayout ll_container; //文章容器
    LinearLayout ll_bottom; //评论按钮组的容器
    LinearLayout ll_add_comment; //添加评论
    LinearLayout ll_comments; //查看评论
    RelativeLayout rl_main;

    /**
     * Null until the detail request succeeds; the menu handler checks it, and the share button is
     * only built after it is set.
     */
    PromoteArticleInfo article;
    /**
     * Empty until initData runs; the reload link and both comment page URLs reuse it.
     */
    String id = "";
    //加载状态相关
    private LinearLayout ll_loading;
    private LinearLayout ll_loading_error;
    private ImageView iv_loading;
    TextView tv_reload;

    /**
     * The favourite toggle item; it stays null until onCreateOptionsMenu runs, so every network
     * callback checks it before changing the icon.
     */
    private MenuItem shareItem;
    private Boolean favoriteStatus = false;
    /**
     * Needed by cancelCollect; only addCollect and getCollectStatus fill it, so it stays empty
     * until one of them succeeds.
     */
    private String favoriteId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        // findById reads mRootView, so it comes after super.onCreateView; listeners are attached
        // to the found views before loading starts.
        findById();
        setOnClick();
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The share action reads the article, so before the first load the button is not built
        // here; switchTo(2) builds it instead.
        if (article != null) {
            initFloatButton();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: the floating window is hidden on each pause and rebuilt on the
        // next resume.
        FloatWindowUtils.hideWindow();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initData() {
        id = getParamValue(PROMOTE_ARTICLE_MATERIAL_ID);
        getData(id);
        // Shows the loading panel while the request is pending; the response handler later moves
        // to state 2 on success or 1 on failure.
        switchTo(0);
    }


    //初始化标题栏
    @Override
    protected String initToolBarTitle() {
        return "阅读文章";
    }


    //定义ToolBar菜单按钮
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The listener returns false, so the click is not consumed here and Android passes it on
        // to onOptionsItemSelected.
        shareItem = menu.addSubMenu(0, R.id.menu_id_like, 0, "收藏").getItem();
        shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        }).setIcon(R.mipmap.icon_promote_titlebar_collect_false)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The menu can be built after the favourite state is already known from a response, so the
        // icon is taken from the stored flag.
        if (favoriteStatus) {
            shareItem.setIcon(R.mipmap.icon_promote_titlebar_collect_true);
        } else {
            shareItem.setIcon(R.mipmap.icon_promote_titlebar_collect_false);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_id_like:
                //如果文章被收藏
                if (article != null) {
                    // The current flag picks the action: true cancels by favoriteId, false adds by
                    // the article uid and title. While article is null a click does nothing.
                    if (favoriteStatus) {
                        cancelCollect(favoriteId, item);
                    } else {
                        addCollect(article.getUid(), article.getTitle(), item);
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setOnClick() {
        ll_add_comment.setOnClickListener(this);
        ll_comments.setOnClickListener(this);
    }


    private void findById() {
        ll_container = (LinearLayout) mRootView.findViewById(R.id.promote_article_detail_container);
        ll_add_comment = (LinearLayout) mRootView.findViewById(R.id.ll_promote_comment_add);
        ll_comments = (LinearLayout) mRootView.findViewById(R.id.ll_promote_comment_findAll);
        ll_bottom = (LinearLayout) mRootView.findViewById(R.id.promote_article_detail_bottom);
        rl_main = (RelativeLayout) mRootView.findViewById(R.id.promote_article_detail_main);
        ll_loading = (LinearLayout) mRootView.findViewById(R.id.loading_red_main);
        ll_loading_error = (LinearLayout) mRootView.findViewById(R.id.loading_red_error_main);
        iv_loading = (ImageView) mRootView.findViewById(R.id.loading_red_iv);
        tv_reload = (TextView)mRootView.findViewById(R.id.loading_error_reload);
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown again before the same id is fetched, so the error panel
                // disappears at once.
                switchTo(0);
                getData(id);
            }
        });
    }

    /**
     * Case 1 leaves ll_bottom as it is; every fetch passes through case 0 first, so the bottom bar
     * stays hidden after a failure. Any other value changes nothing.
     */
    private void switchTo(int type){
        switch (type){
            /*0:未加载成功时显示Loading
            * 1：加载失败时显示错误界面
            * 2：加载成功后显示主界面
            * */
            case 0:
                ll_loading.setVisibility(View.VISIBLE);
                ll_loading_error.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                try{
                    // The GifDrawable constructor can throw; catching it keeps the loading panel
                    // visible, only without the animation.
                    GifDrawable gifDrawable = new GifDrawable( getResources(),R.drawable.loading_red);
                    iv_loading.setImageDrawable(gifDrawable);

                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 1:
                ll_loading.setVisibility(View.GONE);
                ll_loading_error.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Builds the share button as soon as the content shows; onResume rebuilds it
                // later.
                initFloatButton();
                ll_loading.setVisibility(View.GONE);
                ll_loading_error.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initWeb() {
        // Embeds the article page as a child WebViewFragment without its own toolbar. Its
        // parameters go in a HashMap under "enterpage_params", with the URL ending in the article
        // uid, and the fragment is added into the container.
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setShowToolbar(false);
        android.os.Bundle bundle = new android.os.Bundle();
        HashMap<String, String> prarams = new HashMap<>();
        prarams.put("isShowTitle", "false");
        prarams.put("url", "https://app.example/adb/index.html#/articlePreviewR/" + article.getUid());
        bundle.putSerializable("enterpage_params", prarams);
        webViewFragment.setArguments(bundle);
        // The answer may come while the page is in the background, after its state was saved.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.promote_article_detail_container, webViewFragment).commitAllowingStateLoss();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

    }

    @Override
    protected String[] initParamsKeys() {
        return new String[]{PROMOTE_ARTICLE_MATERIAL_ID};
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_promote_article_detail, null);
    }

    /**
     * On success, Gson maps the "data" object onto article. A response without "data" throws
     * JSONException, which is only printed, so the page stays on the loading panel.
     */
    private void getData(String materialId) {
        ServerApiImpl.SINGLETON.getPromoteMaterialDetail(materialId, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                // The page may have been left before the answer came.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jo = response.getJSONObject("data");
                    Gson gson = new Gson();
                    article = gson.fromJson(jo.toString(), PromoteArticleInfo.class);
                    // The detail response gives the favourite state as a string: only "1" counts
                    // as favourite, while any other value, such as "0", counts as not favourite.
                    if (article.getFavoriteStatus().equals("1")) {
                        favoriteStatus = true;
                        // The answer can come before the first frame builds the menu: shareItem is
                        // then still null, and onCreateOptionsMenu sets the icon from favoriteStatus.
                        if (shareItem != null) shareItem.setIcon(R.mipmap.icon_promote_titlebar_collect_true);
                    } else {
                        favoriteStatus = false;
                        if (shareItem != null) shareItem.setIcon(R.mipmap.icon_promote_titlebar_collect_false);
                    }
                    switchTo(2);
                    initWeb();
                    // The detail response does not fill favoriteId, so this query supplies it.
                    // Without it, cancelling right after loading a favourited article would send
                    // an empty id.
                    getCollectStatus(article.getUid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
            @Override
            public void onRequestFailed(String failReason, int failType) {
                // Shows the error panel; its reload link restarts the fetch.
                switchTo(1);
            }
        });
    }

    //子页面点击响应
    @Override
    public void onClick(View v) {
        // Both buttons open CommActivity's "ADBWeb" page with the material id in the URL path; the
        // add-comment URL carries one more trailing segment, "0".
        switch (v.getId()) {
            case R.id.ll_promote_comment_add:
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("isShowTitle", "false");
                params.put("url", "https://app.example/adb/index.html#/publishCommentR/A/" + id + "/" + "0");
                CommActivity.startPage("ADBWeb", params, getActivity());
                break;
            case R.id.ll_promote_comment_findAll:
                HashMap<String, String> params2 = new HashMap<String, String>();
                params2.put("isShowTitle", "false");
                params2.put("url", "https://app.example/adb/index.html#/commentListR/A/" + id);
                CommActivity.startPage("ADBWeb", params2, getActivity());
                break;
        }
    }


    /**
     * The id parameter here is the article uid from the menu handler and shadows the field id. On
     * istatus 1 the server's favoriteId is stored and the icon switches to favourite; the server
     * message is toasted in every parsed case.
     */
    void addCollect(String id, String title, final MenuItem item) {
        ServerApiImpl.SINGLETON.addCollect("A", id, title, new CommResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // The status refresh is sent before the header is parsed, so it still runs and
                    // resyncs the icon and favoriteId even if parsing throws below.
                    getCollectStatus(article.getUid());
                    JSONObject header = response.getJSONObject("header");
                    int istatus = header.getInt("istatus");
                    String imsg = header.getString("imsg");
                    ToastUtil.showSingleToast(imsg);
                    if (istatus == 1) {
                        JSONObject data = response.getJSONObject("data");
                        favoriteId = data.getString("favoriteId");
                        favoriteStatus = true;
                        item.setIcon(R.mipmap.icon_promote_titlebar_collect_true);
                    }
                } catch (JSONException e) {
                    ToastUtil.showSingleToast("系统错误");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The id parameter is favoriteId. The same parse-and-update steps sit in both onRequestSuccess
     * and onSuccess, and each one clears the flag and resets the icon when istatus is 1.
     */
    void cancelCollect(String id, final MenuItem item) {
        ServerApiImpl.SINGLETON.cancelCollect(id, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                try {
                    getCollectStatus(article.getUid());
                    JSONObject header = response.getJSONObject("header");
                    int istatus = header.getInt("istatus");
                    String imsg = header.getString("imsg");
                    ToastUtil.showSingleToast(imsg);
                    if (istatus == 1) {
                        favoriteStatus = false;
                        item.setIcon(R.mipmap.icon_promote_titlebar_collect_false);

                    }
                } catch (JSONException e) {
                    ToastUtil.showSingleToast("系统错误");
                    e.printStackTrace();
                }
            }
            @Override
            public void onRequestFailed(String failReason, int failType) {
                // Only delegates; a failed cancel leaves the flag and the icon unchanged.
                super.onRequestFailed(failReason, failType);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    getCollectStatus(article.getUid());
                    JSONObject header = response.getJSONObject("header");
                    int istatus = header.getInt("istatus");
                    String imsg = header.getString("imsg");
                    ToastUtil.showSingleToast(imsg);
                    if (istatus == 1) {
                        favoriteStatus = false;
                        item.setIcon(R.mipmap.icon_promote_titlebar_collect_false);
                    }
                } catch (JSONException e) {
                    ToastUtil.showSingleToast("系统错误");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Uses the same "A" type as addCollect. Here the state comes as a boolean, which org.json also
     * reads from the strings "true" and "false". When istatus is not 1, the stored state is left
     * as it is.
     */
    void getCollectStatus(String id) {
        ServerApiImpl.SINGLETON.getCollectStatus("A", id, new CommResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONObject header = response.getJSONObject("header");
                    int istatus = header.getInt("istatus");
                    if (istatus == 1) {
                        JSONObject data = response.getJSONObject("data");
                        favoriteId = data.getString("favoriteId");
                        favoriteStatus = data.getBoolean("favoriteStatus");
                        // Without a menu yet, onCreateOptionsMenu sets the icon from favoriteStatus.
                        if (favoriteStatus) {
                            if (shareItem != null) shareItem.setIcon(R.mipmap.icon_promote_titlebar_collect_true);
                        } else {
                            if (shareItem != null) shareItem.setIcon(R.mipmap.icon_promote_titlebar_collect_false);
                        }
                    }

                } catch (JSONException e) {
                    ToastUtil.showSingleToast("系统错误");
                    e.printStackTrace();
                }
            }
        });
    }


    private void initFloatButton() {
        // Each call inflates a new view and hands it to FloatWindowUtils, so the window is rebuilt
        // after each hide in onPause.
        View floatWinView = View.inflate(getActivity(), R.layout.include_float_btn, null);
        ImageView floatBtn = (ImageView) floatWinView.findViewById(R.id.floatBtn);
        floatBtn.setImageResource(R.mipmap.share);
        floatBtn.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
                UserProvider.getUserInfo();
                String mediaTypeStr;
                mediaTypeStr = "ADBContentMediaTypeNews";
                WeixinShareManager.ShareContent shareContent = new WeixinShareManager.ShareContent();
                shareContent.contentType = mediaTypeStr;
                shareContent.title = article.getTitle();
                String desc;
                desc = article.getDesc();
                // The description is cut to its first 40 characters, so a 55-character text is
                // shared as characters 0 to 39.
                if (desc.length() > 40) {
                    desc = desc.substring(0, 40);
                }
                shareContent.desc = desc;
                String headerPic = article.getImgUrl();
                // An empty or null image path leaves imgUrl unset; otherwise the server host is
                // put in front of the relative path.
                if (!TextUtils.isEmpty(headerPic)) {
                    shareContent.imgUrl = ServerApiUris.SERVER_HOTST + headerPic;
                }

                // The shared link points to the share page for the same article uid as the
                // embedded preview.
                shareContent.targetUrl = "https://app.example/adb/share.html#/articlePreviewR/"+article.getUid();
                DialogUtil.showShareDialog(getActivity(), shareContent);
            }
        });
        FloatWindowUtils.showFloatWindow(floatWinView, -1, -1, -1, -1, -1, -88);
    }
}
