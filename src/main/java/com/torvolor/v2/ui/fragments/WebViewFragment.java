/*
 * Shows a web page inside a fragment, or an error panel when there is no network or no url.
 * Otherwise it configures the IWebView, writes the login cookie and loads either the url or
 * supplied HTML data. Page titles travel over EventBus as TitleEvent objects, and each fragment
 * applies only the titles it posted itself. Payment results arriving as PayResultEvent are turned
 * into JSON and handed to the page through a javascript: call. CommWebViewClient shows the error
 * panel on load errors, cancels on SSL errors, and also invokes each callback on the
 * commWebViewClient field when that field is non-null.
 */
package com.torvolor.v2.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.torvolor.v2.AppHandler;
import com.torvolor.v2.data.model.bean.Bean;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.pay.PayResultEvent;
import com.torvolor.v2.ui.widgets.webview.IWebView;
import com.torvolor.v2.ui.widgets.webview.IWebViewClient;
import com.torvolor.v2.ui.widgets.webview.JSNativeInterface;
import com.torvolor.v2.utils.IntentsUtils;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.NetworkUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * <h1>WebView页面</h1>
 * <br>
 *
 */
public class WebViewFragment extends BaseFragment {
    public final static String TAG = WebViewFragment.class.getSimpleName();
    /**
     * Parameter key for the page address; initParamsKeys registers it so getParamValue can read it
     * in initViews.
     */
    public final static String INTENT_PARAM_URL = "url";
    /**
     * Both names become global objects in page script through addJavascriptInterface, each backed
     * by its own JSNativeInterface.
     */
    private final static String JSNATIVE_INTERFACE_NAME_NATIVE = "native";
    private final static String JSNATIVE_INTERFACE_NAME_WXPAY = "uexWeiXin";

    private IWebView iWebView;
    private TextView errCodeTV;
    private TextView errTipTV;
    private Button reloadBtn;
    private TextView closeTV;
    /**
     * May be relative; loadUrl prefixes the site root when it does not start with http.
     */
    protected String url;
    /**
     * When non-empty, loadUrl renders this HTML with url as its base instead of fetching url.
     */
    protected String data;
    /**
     * Both save flags are read only in initWebView, so they must be set before the view is
     * created.
     */
    protected boolean isSaveFormData;
    protected boolean isSavePassword;
    private View errLay;
    /**
     * When set before the view is created, initWebView installs this client instead of a fresh
     * CommWebViewClient.
     */
    protected CommWebViewClient commWebViewClient;

    @Override
    protected String[] initParamsKeys() {
        // Also stores the array in the inherited paramKeys field as it returns it.
        return paramKeys = new String[]{INTENT_PARAM_URL};
    }

    @Override
    protected void getIntentParams() {
        super.getIntentParams();
        // A missing or empty value hides the toolbar; Boolean.valueOf is true only for "true" in
        // any case, so "1" or "yes" also hide it.
        String isShowTitleBar = getParamValue("isShowTitle");
        isShowToolbar = TextUtils.isEmpty(isShowTitleBar) ? false : Boolean.valueOf(isShowTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base call fills mRootView through inflateView, which findViews needs; initViews then
        // needs the found views, so this order must hold.
        super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initViews();
        return mRootView;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_webview, null);
    }

    private void findViews() {
        closeTV = (TextView) mRootView.findViewById(R.id.webView_close);
        iWebView = (IWebView) mRootView.findViewById(R.id.fragm_webview);
        errLay = mRootView.findViewById(R.id.webview_err_lay);
        errCodeTV = (TextView) mRootView.findViewById(R.id.webview_err_img);
        errTipTV = (TextView) mRootView.findViewById(R.id.webview_err_txt);
        reloadBtn = (Button) mRootView.findViewById(R.id.reloadBtn);
        // All three views share one listener that dispatches on the view id.
        closeTV.setOnClickListener(onClickListener);
        errLay.setOnClickListener(onClickListener);
        reloadBtn.setOnClickListener(onClickListener);
    }

    private void initViews() {
        url = getParamValue(INTENT_PARAM_URL);

        // The guard avoids a second register call for the same subscriber, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setIsShowToHomeIm(true);
        if(NetworkUtil.isConnected(getActivity())) {
            loadContent();
        } else {
            // The button text set here differs from the reload label, so a click opens network
            // settings instead of reloading.
            showErrLay("-500","没有网络，请检查您的网络连接！", "去设置");
        }
    }

    /**
     * Stops and blanks the page before hiding it; a null or empty btnTxt falls back to the reload
     * label, which the click handler matches to choose reload.
     */
    private void showErrLay(String errCode,String tip, String btnTxt){
        iWebView.stopLoading();
        iWebView.clearView();
        iWebView.setVisibility(View.GONE);
        errLay.setVisibility(View.VISIBLE);
        errCodeTV.setText(errCode);
        errTipTV.setText(tip);
        reloadBtn.setText(TextUtils.isEmpty(btnTxt)? "重新加载" : btnTxt);
    }

    private void loadContent() {
        // The web view is configured only on this branch, so with a null or empty url no client,
        // listeners or JS objects are installed.
        if(checkUrl()){
            errLay.setVisibility(View.GONE);
            iWebView.setVisibility(View.VISIBLE);
            initWebView();
            loadUrl();
        } else {
            iWebView.setVisibility(View.GONE);
            errLay.setVisibility(View.VISIBLE);
            // Only the code and tip change here; the reload button keeps its current text.
            errCodeTV.setText("404");
            errTipTV.setText("连接地址为空，你这是逗我吗\ufe4c\u25cb\ufe4b!");
        }
    }

    private boolean checkUrl(){
        return !TextUtils.isEmpty(url);
    }

    /**
     * Runs on every successful loadContent, binding both JS names to new JSNativeInterface
     * instances on the same view.
     */
    private void initWebView(){
        iWebView.setSavePassword(isSavePassword);
        iWebView.setSaveFormData(isSaveFormData);
        iWebView.setOnTitleChangedListener(onTitleChangedListener);
        iWebView.setDownloadListener(new MyWebViewDownLoadListener());
        if(commWebViewClient != null){
            iWebView.setWebViewClient(commWebViewClient);
        } else {
            iWebView.setWebViewClient(new CommWebViewClient());
        }
        addJsNativeInterface(new JSNativeInterface(iWebView), JSNATIVE_INTERFACE_NAME_NATIVE);
        addJsNativeInterface(new JSNativeInterface(iWebView), JSNATIVE_INTERFACE_NAME_WXPAY);
    }

    private void loadUrl(){
        // With no data, a url such as "/item?id=3" gets the site root prepended, while any url
        // starting with "http" is kept, which covers "https" too.
        if(TextUtils.isEmpty(data)){
            // 相对地址补全为站点根地址
            if(!url.startsWith("https") && !url.startsWith("http")){
                url = "https://app.webshop.example" + url;
            }
            LogUtil.i("WebViewFragment", ">>>>>>>>>>>>>Url:" + url);
            setCookies(getContext(), url);
            iWebView.loadUrl(url);
        } else {
            // The HTML arrives as a Java string, so the encoding is stated both here and in the
            // load call.
            iWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            setCookies(getContext(), url);
            iWebView.loadDataWithBaseURL(url, data, "text/html", "UTF-8", null);
        }
    }

    protected void addJsNativeInterface(JSNativeInterface jsNativeInterface, String interfaceName) {
        iWebView.addJavascriptInterface(jsNativeInterface, interfaceName);
    }

    /**
     * Accepts cookies and drops session cookies, then after a 200 ms sleep on the calling thread
     * writes the login cookie for url and syncs. An interrupt during the sleep skips both the
     * cookie write and the sync without any report.
     */
    public static void setCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        try {
            Thread.sleep(200);
            cookieManager.setCookie(url, UserProvider.getLoginCookie());
            CookieSyncManager.getInstance().sync();
        } catch (InterruptedException e) {
        }
    }
    /**
     * Close finishes the host activity. A click on the error panel or the button reloads when the
     * button shows the reload label; any other label opens network settings.
     */
    OnClickListenerWrapper onClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.webView_close:
                    getActivity().finish();
                    break;
                case R.id.webview_err_lay:
                case R.id.reloadBtn:
                    if("重新加载".equals(reloadBtn.getText().toString())){
                        errLay.setVisibility(View.GONE);
                        iWebView.setVisibility(View.VISIBLE);
                        iWebView.reload();
                    } else {
                        getContext().startActivity(IntentsUtils.newNetWorkSettingIntent());
                    }
                    break;
                default:
                    break;
            }

        }
    };

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Logs the full data string; only url is later replaced from the parameters in initViews, so
     * data stays in effect.
     */
    public void setUrlWithData(String url, String data){
        this.url = url;
        this.data = data;
        LogUtil.i(TAG,"data:" + data);
    }

    /**
     * The close button shows only while the page has back history, letting the user leave without
     * stepping back through every page.
     */
    private void showOrHideCloseBtn() {
        if (iWebView.canGoBack()) {
            closeTV.setVisibility(View.VISIBLE);
        } else {
            closeTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * Titles from this listener carry isJsTitle true and this fragment as the source.
     */
    private IWebView.OnTitleChangedListener onTitleChangedListener = new IWebView.OnTitleChangedListener(){

        @Override
        public void onTitleChanged(String title) {
            LogUtil.i(TAG,"#############onTitleChanged()-->title:" + title);
            EventBus.getDefault().post(new TitleEvent(title, true, WebViewFragment.this));
        }
    };

    /**
     * MAIN delivery is needed because setToolbarTitle touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TitleEvent event){
        LogUtil.i(LOG_TAG,"======>>>>>Web title changed:" + event.getTitle());
        // Every web page posts its title to all; only this page's own title is shown.
        if (event.getSource() == this) {
            setToolbarTitle(event.getTitle());
        }
    }

    /**
     * Every registered fragment receives the result; Gson turns the whole event into the JSON text
     * passed to the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayResultEvent event){
        LogUtil.i(TAG,"#############onMessageEvent()-->PayResultEvent:" + event);
        String param = new Gson().toJson(event);
        notifyWebPayResult(param);
    }

    private void notifyWebPayResult(String param){
        // Loading a javascript: URL runs cbStartPay in the current page with the JSON as a
        // single-quoted string argument.
        String method = "javascript:cbStartPay('" + param +"')";
        iWebView.loadUrl(method);
    }

    /**
     * Skips checkUrl and initWebView, so it relies on an earlier successful load; with empty data
     * the url must be non-null, because loadUrl calls startsWith on it.
     */
    public void reload(String url) {
        this.url = url;
        loadUrl();
    }

    public IWebView getWebView() {
        return iWebView;
    }

    public void setSavePassword(boolean savePassword) {
        isSavePassword = savePassword;
    }

    public void setSaveFormData(boolean saveFormData) {
        isSaveFormData = saveFormData;
    }

    /**
     * When history exists and the error panel is up, back only brings the page back into view
     * without navigating. Otherwise it steps back one page. Either way it reports true; with no
     * history the base class decides.
     */
    @Override
    protected boolean onGoBack() {
        boolean canGoBack = false;
        if (iWebView.canGoBack()) {
            if(iWebView.getVisibility() == View.GONE){
                iWebView.setVisibility(View.VISIBLE);
                errLay.setVisibility(View.GONE);
            } else {
                iWebView.goBack();
            }
            canGoBack = true;
        } else {
            canGoBack = super.onGoBack();
        }
        return canGoBack;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the web view's pause state in step with the fragment's lifecycle.
        iWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        iWebView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops events from reaching a web view that is about to be destroyed;
        // any failure in clear or destroy is logged, and the field is nulled afterwards
        // regardless.
        EventBus.getDefault().unregister(this);
        try {
            iWebView.clear();
            iWebView.destroy();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        iWebView = null;
    }

    public void setCommWebViewClient(CommWebViewClient commWebViewClient) {
        this.commWebViewClient = commWebViewClient;
    }

    /**
     * A title notice. isJsTitle is true when it comes from the title listener and false when it is
     * reposted after a page finishes.
     */
    public static class TitleEvent extends Bean {
        private String title;
        private boolean isJsTitle;
        // The page that posted the title.
        private transient WebViewFragment source;

        public TitleEvent(String title, boolean isJsTitle, WebViewFragment source) {
            this.title = title;
            this.isJsTitle = isJsTitle;
            this.source = source;
        }

        public WebViewFragment getSource() {
            return source;
        }

        public String getTitle() {
            return title;
        }

        public boolean isJsTitle() {
            return isJsTitle;
        }

        public void setJsTitle(boolean jsTitle) {
            isJsTitle = jsTitle;
        }
    }

    /**
     * Each callback runs the IWebViewClient behaviour, then the same callback on commWebViewClient
     * when that field is non-null.
     */
    private class CommWebViewClient extends IWebViewClient {

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            // 延迟后再次发送页面标题
            AppHandler.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "======>>>>>Post Web title changed:" + view.getTitle());
                    EventBus.getDefault().post(new TitleEvent(view.getTitle(), false, WebViewFragment.this));
                }
            }, 6000);
            // isMainActivity comes from the base class; inside the main activity the close button
            // is left as it is.
            if (!isMainActivity()) {
                showOrHideCloseBtn();
            }
            if(commWebViewClient != null) {
                commWebViewClient.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(commWebViewClient != null) {
                commWebViewClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if(commWebViewClient != null) {
                commWebViewClient.onLoadResource(view, url);
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            if(commWebViewClient != null) {
                commWebViewClient.onPageCommitVisible(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if(commWebViewClient != null) {
                commWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }

            // The numeric code becomes the displayed text, and an empty description shows a
            // generic message. The null button text yields the reload label, so a click reloads.
            String errorText = (!TextUtils.isEmpty(description))? description : "未知错误";
            showErrLay(errorCode + "",errorText, null);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if(commWebViewClient != null) {
                commWebViewClient.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
            if(commWebViewClient != null) {
                commWebViewClient.onFormResubmission(view, dontResend, resend);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if(commWebViewClient != null) {
                commWebViewClient.doUpdateVisitedHistory(view, url, isReload);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SSL证书错误时取消加载
            handler.cancel();
            if(commWebViewClient != null) {
                commWebViewClient.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
            if(commWebViewClient != null) {
                commWebViewClient.onReceivedClientCertRequest(view, request);
            }
        }

        @Override public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            if(commWebViewClient != null) {
                commWebViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // The super result is discarded. Without commWebViewClient this returns false, so the
            // WebView handles the key itself.
            super.shouldOverrideKeyEvent(view, event);
            return commWebViewClient != null ? commWebViewClient.shouldOverrideKeyEvent(view, event) : false;
        }

        @Override
        public void onUnhandledInputEvent(WebView view, InputEvent event) {
            super.onUnhandledInputEvent(view, event);
            if(commWebViewClient != null) {
                commWebViewClient.onUnhandledInputEvent(view, event);
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            if(commWebViewClient != null) {
                commWebViewClient.onScaleChanged(view, oldScale, newScale);
            }
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
            if(commWebViewClient != null) {
                commWebViewClient.onReceivedLoginRequest(view, realm, account, args);
            }
        }
    }

    /**
     * Downloads leave the app: the link goes to whatever activity handles ACTION_VIEW for it.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showSingleToast("需要跳到第三方浏览器进行下载，请安装第三方浏览器！");
            }
        }

    }
}
