/*
 * Gathers string constants: the type codes "1" to "9" sent with each kind of SMS verification
 * request, a customer service number, the package name and the storage paths under which the app
 * keeps its files.
 */
package com.torvolor.v2;

import android.os.Environment;

import com.torvolor.v2.utils.AppInfoUtil;

/**
 * The package name and storage root are computed once, when the class first loads. The first
 * access must therefore come after MyApplication.getInstance() can return the application.
 * DIR_APP_ROOT, on which AppCrashHandler builds its crash folder, is fixed from then on.
 */
public class AppConstant {
    /**
     * 发送短信：注册验证码
     */
    public static final String SENDMSG_TYP_REGIST = "1";
    /**
     * 发送短信：忘记密码验证码
     */
    public static final String SENDMSG_TYP_FORGET_PWD = "2";
    /**
     * 发送短信：修改手机验证码
     */
    public static final String SENDMSG_TYP_MODIFY_MOBILE = "3";
    /**
     * 发送短信：交易密码验证码
     */
    public static final String SENDMSG_TYP_TRADE_PWD = "4";
    /**
     * 发送短信：验证手机验证码
     */
    public static final String SENDMSG_TYP_CHECK_MOBILE = "5";
    /**
     * 发送短信：提交报案验证码
     */
    public static final String SENDMSG_TYP_REPORT = "6";
    /**
     * 发送短信：报价验证码
     */
    public static final String SENDMSG_TYP_QUOTED_PRICE = "7";
    /**
     * 发送短信：核保验证码
     */
    public static final String SENDMSG_TYP_CHECK_INSURANCE = "8";
    /**
     * 发送短信：接受投保验证码
     */
    public static final String SENDMSG_TYP_ACCEPT_INSURANCE = "9";

    /**
     * 客服电话
     */
    public static final String PHONE_CUSTOMER_SERVICE = "400-000-0000";
    /**
     * 当前应用的包名称
     */
    public static final String APP_PKG_NAME = AppInfoUtil.getAppPackageName(MyApplication.getInstance());
    /**
     * 外部存储根目录
     */
    public static final String DIR_SD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * 项目根目录(在SD卡)
     */
    public static final String DIR_APP_ROOT = DIR_SD_ROOT + "/ExampleApp";
}
