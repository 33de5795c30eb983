/*
 * Bridge object whose @JavascriptInterface methods let web pages drive native screens. Pages can
 * open native or web pages, change the title, show toasts, start Alipay or WeChat payment, share
 * to WeChat, pick a date and close screens. JavaScript calls these methods on a background thread,
 * so most of them post their work through AppHandler.runOnUiThread before touching views or
 * activities; jsCallAlertToast, jsPay and the two getters do not. Several methods cast the wrapped
 * IWebView's context to Activity or BaseActivity, so the view must live in such an activity.
 */
package com.torvolor.v2.ui.widgets.webview;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torvolor.v2.AppHandler;
import com.torvolor.v2.MainActivity;
import com.torvolor.v2.MainPageController;
import com.torvolor.v2.pay.PayResultEvent;
import com.torvolor.v2.pay.alipay.AliPayHelper;
import com.torvolor.v2.pay.wxpay.PayInfo4WX;
import com.torvolor.v2.pay.wxpay.WXPayHelper;
import com.torvolor.v2.ui.fragments.BaseFragment;
import com.torvolor.v2.ui.pages.BaseActivity;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.utils.ActivityManager;
import com.torvolor.v2.utils.DialogUtil;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.ToastUtil;
import com.torvolor.v2.utils.WeixinShareManager;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:JS与原生界面交互接口
 */
public class JSNativeInterface {
    public static final String TAG = JSNativeInterface.class.getSimpleName();

    /**
     * Supplies the context for navigation, payments and dialogs, and receives title changes and
     * picked dates.
     */
    private IWebView mWebView;

    public JSNativeInterface(IWebView webView) {
        this.mWebView = webView;
    }

    /**
     * <p>根据pageCode跳转对应的原生界面，pageCode为ADBHome时回到首页</p>
     *
     * @param pageCode
     */
    @JavascriptInterface
    public void jsCallNativeView(final String pageCode, final String params) {
        LogUtil.i(TAG, "#############jsCallNativeView()-->PageClassName:" + pageCode + ",params:" + params);
        AppHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stays null when params is empty, so the target page receives no map rather than
                // an empty one.
                HashMap<String, String> paramsMap = null;
                try {
                    if (!TextUtils.isEmpty(params))
                    {
                        // params must be a JSON object; each value is read back as a string
                        // through getString, e.g. {"id":5} becomes id -> "5".
                        JSONObject paramsJson = new JSONObject(params);
                        paramsMap = new HashMap<String, String>();
                        for (Iterator iterator = paramsJson.keys(); iterator.hasNext();)
                        {
                            String key = (String) iterator.next();
                            paramsMap.put(key, paramsJson.getString(key));
                        }
                    }
                    // Compared ignoring case, so "adbhome" also goes home by finishing all
                    // activities except MainActivity; params are parsed but not used on this path.
                    if ("ADBHome".equalsIgnoreCase(pageCode))// 首页
                    {
                        ActivityManager.getInstance().finishAllExcept(MainActivity.class);
                    } else
                    {
                        MainPageController.startActivity(mWebView.getContext(), pageCode, paramsMap);
                    }
                } catch (Exception e) {
                    // A malformed params string or a failing page start is only logged; the web
                    // page gets no error back.
                    LogUtil.e(TAG, e);
                }
            }
        });
    }

    /**
     * 进入H5页面
     *
     * @param url
     */
    @JavascriptInterface
    public void jsCallH5(String url) {
        LogUtil.i(TAG, "#############jsCallH5()-->url:" + url);
        // The map is built on the JavaScript thread and captured by the runnable; WebViewActivity
        // receives the target under the key "url".
        final HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        AppHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.startPage(params, mWebView.getContext(), WebViewActivity.class);
            }
        });
    }

    /**
     * 更改标题栏标题
     *
     * @param title
     */
    @JavascriptInterface
    public void jsChangeVCTitle(final String title) {
        LogUtil.i(TAG, "#############jsChangeVCTitle()-->title:" + title);
        AppHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.setJSTitle(title);
            }
        });
    }

    @JavascriptInterface
    public void jsCallAlertToast(String msg) {
        ToastUtil.showSingleToast(msg);
    }

    /**
     * 获取手机设备信息，当前返回空字符串
     *
     * @return
     */
    @JavascriptInterface
    public String jsGetPhoneInfo() {
        LogUtil.i(TAG, "#############jsGetPhoneInfo()-->PhoneInfo:" + null);
        return "";
    }

    /**
     * 支付接口
     *
     * @param payInfo 支付所需要的相关参数，通过 JSON 传递
     */
    @JavascriptInterface
    public void jsPay(String payInfo) {
        LogUtil.i(TAG, "#############jsPay()-->payInfo:" + payInfo);
        try {
            // Only one route runs: aliData is checked first, so a payload holding both keys pays
            // through Alipay.
            JSONObject payInfosJson = new JSONObject(payInfo);
            if (payInfosJson.has("aliData"))// 支付宝支付
            {
                // Expects {"aliData":{"payInfo":"..."}}; a missing payInfo key throws
                // JSONException, which the catch turns into a failed pay result.
                String aliPayInfo = payInfosJson.getJSONObject("aliData").getString("payInfo");
                if (TextUtils.isEmpty(aliPayInfo.trim())) {
                    ToastUtil.showSingleToast("支付所需参数错误！");
                    EventBus.getDefault().post(new PayResultEvent("-1"));
                } else {
                    // Needs the web view's context to be an Activity, otherwise the cast throws.
                    AliPayHelper.pay(aliPayInfo, (Activity) mWebView.getContext());
                }
            } else if (payInfosJson.has("wxData"))// 微信支付
            {
                JSONObject wxPayInfoJson = payInfosJson.getJSONObject("wxData");
                String wxPayInfo = wxPayInfoJson.toString();
                // Gson fills PayInfo4WX from the wxData object by field name; fields absent from
                // the JSON keep their defaults.
                PayInfo4WX payInfo4WX = new Gson().fromJson(wxPayInfo, PayInfo4WX.class);
                if (TextUtils.isEmpty(wxPayInfo.trim()) || payInfo4WX == null) {
                    ToastUtil.showSingleToast("支付所需参数错误！");
                    EventBus.getDefault().post(new PayResultEvent("-1"));
                } else {
                    WXPayHelper.payByWX(mWebView.getContext(), payInfo4WX);
                }
            } else {
                // Unlike the other error branches, an unsupported method posts no PayResultEvent.
                ToastUtil.showSingleToast("抱歉，不支持此种支付方式！");
            }
        } catch (JSONException e) {
            // Malformed JSON, or an aliData or wxData member of the wrong shape, ends here and is
            // reported as pay result "-1".
            LogUtil.w(TAG, e);
            EventBus.getDefault().post(new PayResultEvent("-1"));
        }
    }

    /**
     * 显示或者隐藏原生导航栏,declaration: function showNatieTitleBar(isShow);
     *
     * @param isShow(true:显示;false:隐藏)
     */
    @JavascriptInterface
    public void showNatieTitleBar(final String isShow) {
        AppHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity activity = (BaseActivity) mWebView.getContext();
                // Boolean.valueOf is true only for "true" in any case; any other string, including
                // null, hides the toolbar.
                activity.setShowToolbar(Boolean.valueOf(isShow));
            }
        });
    }

    /**
     * 返回字符串类型的特定字符,用以给Web端直接判断是否是原生应用
     *
     * @return
     */
    @JavascriptInterface
    public String jsCheckNative() {
        return "Android";
    }

    /**
     * 微信分享：弹出分享面板，并发送分享面板显示事件
     *
     * @param contentType   分享类型
     * @param title         标题
     * @param desc          描述
     * @param thumbImageUrl 图片地址
     * @param targetUrl     目标地址
     */
    @JavascriptInterface
    public void jsShareTypeTitleContentThumbImageBigImage(final String contentType, final String title, final String desc, final String thumbImageUrl, final String targetUrl) {
        LogUtil.i(TAG, "#############jsShareWindow()-->contentType:" + contentType + ", title:" + title + ", desc:" + desc + ", imgUrl:" + thumbImageUrl + ", targetUrl:" + targetUrl);
        AppHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same ShareContent goes to both the dialog and the SharePanelShowEvent, so
                // subscribers get exactly what the panel shows.
                WeixinShareManager.ShareContent shareContent = new WeixinShareManager.ShareContent(contentType,title,desc,thumbImageUrl,targetUrl);
                DialogUtil.showShareDialog((Activity) mWebView.getContext(),shareContent);
                EventBus.getDefault().post(new WeixinShareManager.SharePanelShowEvent(shareContent));
            }
        });
    }

    /**
     * 呼叫手机原生日历，选择后把时间戳回调给js方法 nativeDate2Js(time)
     */
    @JavascriptInterface
    public void jsCallCalenderView() {
        LogUtil.i(TAG, "#############jsCallCalenderView()");
        AppHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TimePickerView pvTime = new TimePickerView(mWebView.getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
                pvTime.setRange(1500, 2100);//设置可以选择的年份范围（开始年份，结束年份）
                pvTime.setTime(new Date());//设置显示时间默认值为当前时间
                pvTime.setCyclic(false);//是否循环滚动
                pvTime.setCancelable(true);//是否点边界以外取消选择器
                //时间选择后回调
                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // Milliseconds since the epoch, passed to the page as a quoted string, so
                        // the page must define a global nativeDate2Js that accepts a string.
                        long time = date.getTime();
                        mWebView.loadUrl("javascript:nativeDate2Js('" + time + "')");
                    }
                });
                pvTime.show();
            }
        });
    }

    /**
     * 关闭VC，并回到对应PageCode的VC
     *
     * @param pageCode 传入空字符串，将直接取消最上层的VC，
     *                 否则，根据PageCode参数对应的类型，取消打开指定VC名称对应的栈上面的所有VC
     */
    @JavascriptInterface
    public void jsPopNativeVC(final String pageCode) {
        LogUtil.i(TAG, "#############jsPopNativeVC()--=>pageCode:" + pageCode);
        AppHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Throws if the web view's context is not an Activity, because the cast comes
                // before the type check.
                Activity activity = (Activity) mWebView.getContext();
                // In a BaseActivity, an empty pageCode closes the current page through its
                // fragment, and a non-empty one unwinds the stack to the activity and fragment
                // mapped to that code. Any other activity is simply finished, whatever pageCode
                // holds.
                if (activity instanceof BaseActivity) {
                    if (TextUtils.isEmpty(pageCode)) {
                        BaseActivity act = ((BaseActivity) activity);
                        act.getmFragment().finishActivity();
                    } else {
                        Class<? extends BaseActivity> targetAct = MainPageController.getActivityByPageCode(pageCode);
                        Class<? extends BaseFragment> targetFragm = MainPageController.getFragmentByPageCode(pageCode);
                        ActivityManager.getInstance().backToTargetPage(targetAct,targetFragm);
                    }
                } else {
                    activity.finish();
                }
            }
        });
    }
}
