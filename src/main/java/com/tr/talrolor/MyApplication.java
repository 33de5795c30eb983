/*
 * Application entry point that keeps a static instance for AppConfig and other callers. At
 * start-up it derives the local server path, the remote hosts and an AES key, then sets up crash
 * handling, statistics and the server port. onCreate assigns the instance first, because the first
 * access to AppConfig runs static initializers that call getInstance().getResources(). The host
 * getters re-read the "HOST" preference on each call, so the fields set in InitPubConfig hold
 * start-up values only until a getter runs.
 */
package com.tr.talrolor;

import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tr.talrolor.common.utils.AppUtils;
import com.tr.talrolor.utils.DeviceUtil;
import com.tr.talrolor.utils.PrefUtils;

import javax.crypto.spec.SecretKeySpec;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class MyApplication extends MultiDexApplication {
    public static String serverName = "adb";
    public static String isource = "padH5";
    public static String ikey = "YOUR_IKEY";
    public static int PORT = 3300;
    private static MyApplication mInstance;
    private String ServerPath = null;//服务器地址路径
    private String RemoteHost = "";//主机地址
    private String WNSRemoteHosts = "";//WNS客户端连接使用的服务器地址
    private SecretKeySpec key_AES;
    private byte[] mKey = new byte[16];
    private static boolean isTest = false;


    public static MyApplication getInstance() {
        return mInstance;
    }

    /**
     * 初始化基础信息
     */
    private void InitPubConfig() {
        if (!AppConfig.LOCALMODE) {
            // With isTest false this yields "<local server>/adb/"; with isTest true it yields
            // "<local server>/adbtest/".
            ServerPath = String.format("%s/%s%s/", getLocalServer(),
                    serverName, isTest ? "test" : "");
        } else {
            ServerPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/";
        }
        // An empty stored host makes both RemoteHost and WNSRemoteHosts fall back to
        // AppConfig.HOST.
        String TenHost = PrefUtils.getInstance(this).getString("HOST");
        if (TextUtils.isEmpty(TenHost)) {
            RemoteHost = AppConfig.HOST;//默认值
        } else {
            RemoteHost = TenHost;
        }
        if (TextUtils.isEmpty(TenHost)) {
            WNSRemoteHosts = AppConfig.HOST;//默认值
        } else {
            WNSRemoteHosts = TenHost;
        }
        // AES密钥，只取前16个字符
        char[] cKey = new char[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D',
                'E', 'R', '_', 'K', 'E', 'Y', '_', '1'};
        // Each char is narrowed to one byte, filling all 16 slots of mKey, the key length that
        // AES-128 takes.
        for (int i = 0; i < 16; i++) {
            mKey[i] = (byte) cKey[i];
        }
        key_AES = new SecretKeySpec(mKey, "AES");
    }

    public String getVersionName() {
        return DeviceUtil.getVersionName(this);
    }

    public String getLocalServer() {
        // For channel "X" this is "<external storage>/.XHDlocalServer", a dot-prefixed directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/." + AppUtils.getChannelName() + "HDlocalServer";
    }

    public String getIsource() {
        return isource;
    }

    public void setIsource(String isource) {
        // These instance setters write static fields, so the new value is visible through the
        // static field and every getter alike.
        MyApplication.isource = isource;
    }

    public String getIkey() {
        return ikey;
    }

    public void setIkey(String ikey) {
        MyApplication.ikey = ikey;
    }

    /**
     * 获取当前的主服务器主机地址信息
     *
     * @return
     */
    public String getRemoteHost() {
        String TenHost = PrefUtils.getInstance(this).getString("HOST");
        // Only the literal "null" is replaced by the default. Any other value, including an empty
        // one, is stored in RemoteHost and returned.
        if ("null".equals(TenHost)) {
            TenHost = AppConfig.HOST;
        }
        RemoteHost = TenHost;
        return RemoteHost;
    }

    /**
     * 获取当前的主服务器主机地址信息
     *
     * @return
     */
    public String getWNSRemoteHosts() {
        String TenHost = PrefUtils.getInstance(this).getString("HOST");
        if ("null".equals(TenHost)) {
            TenHost = AppConfig.HOST;
        }
        WNSRemoteHosts = TenHost;
        return WNSRemoteHosts;
    }

    public boolean isTest() {
        return isTest;
    }

    public String getServerPath() {
        return ServerPath;
    }

    public String getServerName() {
        return serverName;
    }

    public SecretKeySpec getKey_AES() {
        return key_AES;
    }

    @Override
    public void onCreate() {
        // Must come before super.onCreate and the AppConfig call below, because AppConfig's static
        // initializers read resources through getInstance().
        mInstance = this;
        super.onCreate();

        // This first use of AppConfig runs its static initialization. DEVELOPER_MODE is false
        // then, so nothing is printed.
        AppConfig.SystemOut("enter MyApplication onCreate");
        /**
         * 初始化基础信息
         */
        InitPubConfig();
        Global.init(this);
        // Developer mode is forced off after the start-up log, and the statistics debug flag set
        // below follows this value.
        AppConfig.DEVELOPER_MODE = false;
        /**
         * 初始化错误捕获机制
         */
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        StatConfig.setDebugEnable(AppConfig.DEVELOPER_MODE);
        //腾讯统计
        StatService.registerActivityLifecycleCallbacks(this);

        // Throws NumberFormatException if the server_port resource is not an integer. Until this
        // line runs, PORT keeps 3300.
        PORT =Integer.parseInt(getResources().getString(R.string.server_port));
    }

    public String getCookie() {
        String cookie = PrefUtils.getInstance(getApplicationContext()).getStringWithOutNull("COOKIE");
        // Null is turned into an empty string, so callers always receive a non-null cookie.
        if (cookie == null) {
            cookie = "";
        }
        return cookie;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes outside the main dex
        // can load.
        MultiDex.install(this);
    }


}
