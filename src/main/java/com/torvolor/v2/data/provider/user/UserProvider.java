/*
 * Keeps the signed-in user's local state: the user record as JSON and the saved password in one
 * SharedPreWrapper store, the login cookie and its save time in HttpCache, and cached avatar and
 * ID card images under the app root directory. Image getters prefer the local file and otherwise
 * build a server URL from the path in the user record. Clearing data, logout and reLogin combine
 * these pieces, and reLogin depends on reading the mobile number and password before the store
 * holding them is wiped.
 */
package com.torvolor.v2.data.provider.user;

import android.app.Activity;
import android.text.TextUtils;

import com.torvolor.v2.AppConstant;
import com.torvolor.v2.MainPageController;
import com.torvolor.v2.data.cache.HttpCache;
import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.http.wrapper.HttpClientWrapper;
import com.torvolor.v2.ui.pages.BaseActivity;
import com.torvolor.v2.ui.pages.GuideActivity;
import com.torvolor.v2.utils.ActivityManager;
import com.torvolor.v2.utils.DateTimeUtil;
import com.torvolor.v2.utils.FileUtils;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.SharedPreWrapper;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户提供着，读取用户数据，替换用户数据，更新用户数据等
 */
public final class UserProvider {

    public static final String TAG = UserProvider.class.getSimpleName();

    /**
     * 头像临时图像
     */
    public static final String PATH_HEADER = AppConstant.DIR_APP_ROOT + "/header.jpg";
    public static final String PATH_IDCARD_FACE_PIC = AppConstant.DIR_APP_ROOT + "/IDCardFace.jpg";
    public static final String PATH_IDCARD_RESERVE_PIC = AppConstant.DIR_APP_ROOT + "/IDCardReserve.jpg";

    /* shared pre key*/
    public static final String SP_TAB_USERINFO = "SP_TAB_USERINFO";
    /**
     * This one store is shared by the user record and the password, so clearing it removes both.
     */
    private static final SharedPreWrapper USERINFOSP = new SharedPreWrapper(SP_TAB_USERINFO);

    public static final String SP_KEY_USERINOFS = "SP_KEY_USERINOFS";
    public static final String SP_KEY_LOGIN_COOKIE = "SP_KEY_LOGIN_COOKIE";
    public static final String SP_KEY_LOGIN_COOKIE_TIME = "SP_KEY_LOGIN_COOKIE_TIME";
    public static final String SP_KEY_PWD = "SP_KEY_PWD";
    public static final String HTTP_HEADER_COOKIE = "set-cookie";

    //----------------------UserInfos start----------------------------

    /**
     * 保存用户信息
     *
     * @param uInfo 待保存的用户信息
     * @return 保存是否成功
     */
    public static boolean saveUserInfo(final UserInfo uInfo) {
        boolean isSaveOk;
        if (uInfo == null) {
            isSaveOk = false;
        } else {
            // 更新时本地存在不为空返回的保留之前数据
            final UserInfo old = getUserInfo();
            old.fillIfNull(uInfo);
            // The event is posted before the write, so subscribers get the merged object even if
            // putStringAutoCommit returns false.
            EventBus.getDefault().post(old);

            final String newUserInfos = new Gson().toJson(old);
            isSaveOk = USERINFOSP.putStringAutoCommit(SP_KEY_USERINOFS, newUserInfos);
            LogUtil.i(TAG, "<<<<<saveUserInfo()>>>>>isSaveOk:" + isSaveOk + ", newUserInfos:" + newUserInfos);
        }
        return isSaveOk;
    }

    /**
     * Unlike saveUserInfo, this writes uInfo as given without merging it with the stored record; a
     * null argument writes nothing and returns false.
     */
    public static boolean saveUserInfoForceReplace(final UserInfo uInfo) {
        boolean isSaveOk;
        if (uInfo == null) {
            isSaveOk = false;
        } else {
            // 强制替换
            EventBus.getDefault().post(uInfo);

            final String newUserInfos = new Gson().toJson(uInfo);
            isSaveOk = USERINFOSP.putStringAutoCommit(SP_KEY_USERINOFS, newUserInfos);
            LogUtil.i(TAG, "==========>>>saveUserInfo()-=>isSaveOk:" + isSaveOk + ", newUserInfos:" + newUserInfos);
        }
        return isSaveOk;
    }

    /**
     * 获取本地保存的用户信息
     *
     * @return 本地保存的用户信息
     */
    public static UserInfo getUserInfo() {
        final String uInfo = USERINFOSP.getString(SP_KEY_USERINOFS, null);
        UserInfo userInfo;
        // An absent or empty entry, or JSON that parses to null, yields a fresh UserInfo, so this
        // method does not return null.
        if (TextUtils.isEmpty(uInfo)) {
            userInfo = new UserInfo();
        } else {
            final Gson gson = new Gson();
            userInfo = gson.fromJson(uInfo, UserInfo.class);
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
        }
        return userInfo;
    }

    public static void saveUserHeader(String path) {
        // Any old copy is deleted first, then the file at path is copied to the fixed PATH_HEADER
        // location.
        File file = new File(PATH_HEADER);
        if (file.exists()) {
            file.delete();
        }

        FileUtils.copyFile(path, PATH_HEADER);
    }

    public static void saveIDCardFacePic(String path) {
        File face = new File(PATH_IDCARD_FACE_PIC);
        if (face.exists()) {
            face.delete();
        }

        FileUtils.copyFile(path, PATH_IDCARD_FACE_PIC);
    }

    /**
     * Returns the local copy when it exists; otherwise it returns the server-relative path from
     * the user record prefixed with the service host, or that value unchanged when it is empty or
     * null.
     */
    public static String getIDCardFacePic() {
        if (FileUtils.isFileExist(PATH_IDCARD_FACE_PIC)) {
            return PATH_IDCARD_FACE_PIC;
        }

        String path = getUserInfo().getImageName1();
        if (!TextUtils.isEmpty(path)) path = "https://app.service-host.example" + path;
        return path;
    }

    public static void saveIDCardReservePic(String path) {
        File reserve = new File(PATH_IDCARD_RESERVE_PIC);
        if (reserve.exists()) {
            reserve.delete();
        }

        FileUtils.copyFile(path, PATH_IDCARD_RESERVE_PIC);
    }

    /**
     * Same lookup order as getIDCardFacePic, using getImageName2.
     */
    public static String getIDCardReservePic() {
        if (FileUtils.isFileExist(PATH_IDCARD_RESERVE_PIC)) {
            return PATH_IDCARD_RESERVE_PIC;
        }

        String path = getUserInfo().getImageName2();
        if (!TextUtils.isEmpty(path)) path = "https://app.service-host.example" + path;
        return path;
    }

    public static void deleteUserLocalHeader() {
        if (FileUtils.isFileExist(PATH_HEADER)) {
            FileUtils.deleteFile(PATH_HEADER);
        }
    }

    public static void deleteIDCardPics() {
        if (FileUtils.isFileExist(PATH_IDCARD_FACE_PIC)) {
            FileUtils.deleteFile(PATH_IDCARD_FACE_PIC);
        }

        if (FileUtils.isFileExist(PATH_IDCARD_RESERVE_PIC)) {
            FileUtils.deleteFile(PATH_IDCARD_RESERVE_PIC);
        }
    }

    /**
     * Same lookup order as the ID card getters, using the head portrait path.
     */
    public static String getUserHeader() {
        if (FileUtils.isFileExist(PATH_HEADER)) {
            return PATH_HEADER;
        }

        String path = getUserInfo().getHeadPortrait();
        if (!TextUtils.isEmpty(path)) path = "https://app.service-host.example" + path;
        return path;
    }

    /**
     * Wipes the user store (record and password), the default SharedPreWrapper store, the local
     * image files and the login cookie.
     */
    public static void clearUserData() {
        // 清除用户信息
        UserProvider.clearUserInfos();
        // 清除用户设置
        UserProvider.clearUserSetting();
        // 删除用户头像
        UserProvider.deleteUserLocalHeader();
        // 删除身份证照片
        UserProvider.deleteIDCardPics();

        // 清除登陆token
        UserProvider.clearLoginCookie();
    }

    private static void clearUserSetting() {
        SharedPreWrapper wrapper = SharedPreWrapper.getInstance();
        wrapper.clear();
    }

    /**
     * 清除本地保存的用户信息
     */
    public static void clearUserInfos() {
        USERINFOSP.clear();
    }

    public static void logout() {
        clearUserData();

        Activity top = ActivityManager.getInstance().getTopActivity();
        // GuideActivity is started from the top activity unless it is already on top;
        // finishAllExcept then closes every other page, leaving the guide page.
        if (top != null && top.getClass() != GuideActivity.class) {
            BaseActivity.startPage(top, GuideActivity.class);
        }

        ActivityManager.getInstance().finishAllExcept(GuideActivity.class);
    }

    /**
     * Since getUserInfo returns a non-null object, the result depends on whether the stored record
     * has a non-empty regId.
     */
    public static boolean isLogined() {
        return getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getRegId());
    }

    //----------------------ServerToken start----------------------------
    public static boolean isLoginExpire() {
        // True when getLoginCookie returns null, which includes the empty string written by
        // clearLoginCookie.
        return TextUtils.isEmpty(getLoginCookie());
    }

    /**
     * Synchronized on the class, so two callers cannot interleave the clear-and-login sequence.
     */
    public static synchronized void reLogin(final CommResponseHandler callback, String tip) {
        LogUtil.e(TAG, "--------==>reLogin()");
        // Mobile and password are read first because clearUserInfos empties the store that holds
        // both.
        final String mobile = getUserInfo().getMobile();
        final String pwd = getPwd();

        //清除数据
        clearUserInfos();
        clearLoginCookie();
        //重新登陆
        final Activity activity = ActivityManager.getInstance().getTopActivity();
        UserHelper.login(activity, mobile, pwd,
                new CommResponseHandler() {
                    @Override
                    public void onRequestSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                        if (callback != null) {
                            callback.onRequestSuccess(statusCode, headers, response);
                        }
                    }

                    // On failure the caller's handler is not called; instead the login page is
                    // opened and every other activity is finished.
                    @Override
                    public void onRequestFailed(String failReason, int failType) {
                        MainPageController.startActivity(activity, "login", null);
                        ActivityManager.getInstance().finishAllExcept(MainPageController.getActivityByPageCode("login"));
                    }
                },
                tip);
    }

    public static void saveLoginCookie(Header[] headers) {
        // Only the first set-cookie header is stored, with its whole value; the save time in
        // milliseconds goes in a second entry that getLoginCookie also requires.
        if (headers == null || headers.length <= 0) {
            return;
        }
        for (int i = 0; i < headers.length; i++) {
            if (HTTP_HEADER_COOKIE.equalsIgnoreCase(headers[i].getName())) {
                //保存cookie(48小时有效)
                HttpCache.getCacheClient().put(SP_KEY_LOGIN_COOKIE, headers[i].getValue(), 24 * 3600 * 2);
                long expTime = System.currentTimeMillis();
                HttpCache.getCacheClient().put(SP_KEY_LOGIN_COOKIE_TIME, "" + expTime, 165600);
                LogUtil.e(TAG, "---------==>LOGIN_COOKIE saved");
                LogUtil.e(TAG, "---------==>LOGIN_COOKIE，有效时间:"
                        + DateTimeUtil.formatTime(165600000L + expTime));
                break;
            }
        }
    }

    /**
     * Returns null unless both the cookie and its save time are non-empty; the save time is only
     * used for a log line here.
     */
    public static String getLoginCookie() {
        String cookie = HttpCache.getCacheClient().getAsString(SP_KEY_LOGIN_COOKIE);
        LogUtil.e(TAG, "---------==>LOGIN_COOKIE exists:" + !TextUtils.isEmpty(cookie));
        if (TextUtils.isEmpty(cookie)) {
            cookie = null;
        } else {
            String time = HttpCache.getCacheClient().getAsString(SP_KEY_LOGIN_COOKIE_TIME);
            if (TextUtils.isEmpty(time)) {
                cookie = null;
            } else {
                LogUtil.e(TAG, "---------==>LOGIN_COOKIE，有效时间:"
                        + DateTimeUtil.formatTime(Long.valueOf(time) + 165600000L));
            }
        }

        return cookie;
    }

    public static void clearLoginCookie() {
        // Writes an empty string rather than removing the entry, which getLoginCookie treats as no
        // cookie; the HTTP client's own cookies are cleared too.
        HttpCache.getCacheClient().put(SP_KEY_LOGIN_COOKIE, "");
        // 清除网络请求客户端cookie
        HttpClientWrapper.clearCookie();
    }

    /**
     * Compares the approved level from the stored record against the literal string, so a null
     * level gives false.
     */
    public static boolean hasAuthed() {
        return "3".equals(getUserInfo().getApprovedLevel());
    }

    public static void savePwd(String pwd) {
        USERINFOSP.putStringAutoCommit(SP_KEY_PWD, pwd);
    }

    /**
     * Returns an empty string when no password has been saved.
     */
    public static String getPwd() {
        return USERINFOSP.getString(SP_KEY_PWD, "");
    }
}
