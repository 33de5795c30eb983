/*
 * Performs the login request and turns a successful reply into local session state. login wraps
 * the caller's handler in its own CommResponseHandler. On success it stores the cookie headers,
 * the password and the parsed user record through UserProvider, announces the login on EventBus,
 * opens MainActivity when needed and only then forwards to the caller. On failure it just
 * forwards, and the caller's handler may be null in both cases.
 */
package com.torvolor.v2.data.provider.user;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.torvolor.v2.MainActivity;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.fragments.LoginFragment;
import com.torvolor.v2.ui.pages.BaseActivity;
import com.torvolor.v2.utils.ActivityManager;
import com.torvolor.v2.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserHelper {

    private static int loginCount;

    public static void login(final Activity act, final String mobile, final String pwd, final CommResponseHandler callback, String loadingTip) {
        // The inner handler is built with the activity and the loading tip, and each override
        // calls its superclass method before the caller's handler is reached.
        ServerApiImpl.SINGLETON.login(mobile, pwd, new CommResponseHandler(act, loadingTip) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);

                //---------添加登陆提示
                ToastUtil.showSingleToast("登录成功！");

                //保存cookie
                UserProvider.saveLoginCookie(headers);
                UserProvider.savePwd(pwd);

                //解析用户数据
                BaseBean<UserInfo> agentData = parseData(response);
                //保存用户数据
                UserProvider.saveUserInfo(agentData.getData());

                // Posted after the user record is saved, so subscribers that read UserProvider
                // already see the new data.
                EventBus.getDefault().post(new LoginFragment.EventLogined());

                // MainActivity is started when there is no live instance or the existing one is
                // finishing; when act is null, the top activity from ActivityManager is used to
                // launch it.
                if (null == MainActivity.getInstance()) {
                    Activity launchPage = act == null ? ActivityManager.getInstance().getTopActivity() : act;
                    BaseActivity.startPage(launchPage, MainActivity.class);
                } else if (null != MainActivity.getInstance() && MainActivity.getInstance().isFinishing()) {
                    Activity launchPage = act == null ? ActivityManager.getInstance().getTopActivity() : act;
                    BaseActivity.startPage(launchPage, MainActivity.class);
                }

                if (callback != null) {
                    callback.onRequestSuccess(statusCode, headers, response);
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);

                if (callback != null) {
                    callback.onRequestFailed(failReason, failType);
                }
            }
        });
    }

    /**
     * Same as the five-argument form with a null loading tip.
     */
    public static void login(Activity act, String mobile, String pwd, CommResponseHandler callback) {
        login(act, mobile, pwd, callback, null);
    }

    @Nullable
    private static BaseBean<UserInfo> parseData(JSONObject cacheData) {
        Gson gson = new Gson();
        BaseBean<UserInfo> responseUserData = gson.fromJson(cacheData.toString(), new TypeToken<BaseBean<UserInfo>>() {
        }.getType());

        return responseUserData;
    }

}
