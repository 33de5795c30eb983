/*
 * Application subclass that keeps a static reference to itself, runs one-time setup only in the
 * process whose name matches the package name, and offers helpers to exit, kill or relaunch the
 * app. onCreate stores the instance first, so getInstance and isAppOnTop work in any process.
 * initApp then turns logging off, installs the crash handlers, creates the storage root and
 * initialises pinyin lookup. MultiDex is installed in attachBaseContext, which runs before
 * onCreate.
 */
package com.torvolor.v2;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.torvolor.v2.http.wrapper.HttpClientWrapper;
import com.torvolor.v2.utils.ActivityManager;
import com.torvolor.v2.utils.AppInfoUtil;
import com.torvolor.v2.utils.DeviceUtil;
import com.torvolor.v2.utils.FileUtils;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.pinyin.PinyinProvider;

public class MyApplication extends Application {
	public static final String TAG = MyApplication.class.getSimpleName();
	/**
	 * Set at the start of onCreate in every process and null before that, so static helpers that
	 * read it must not run earlier.
	 */
	private static MyApplication mInstance;
	private Activity curActivity;

	public static MyApplication getInstance(){
        return mInstance;
    }

	@Override
	public void onCreate() {
		mInstance = this;
		// 只在主进程中初始化
		if (!isFristStart(AppInfoUtil.getAppProcessName(this))) {
			super.onCreate();
			initApp();
		}
	}

	protected void initApp(){
		setDebugModel(false);
        LogUtil.e(TAG, "★★★★★Device info --=> w*h*dpi:"+ DeviceUtil.getScreenWidth(this)+"*"
                +DeviceUtil.getScreenHeight(this)+"*"+DeviceUtil.getScreenDensityDpi(this));

		AppCrashHandler.getInstance().init(this);

		// The constructor registers the handler as the default uncaught-exception handler, so the
		// instance does not need to be stored.
		new RebootThreadExceptionHandler(getBaseContext());

		createDirs();

        PinyinProvider.init(this);
	}

	private void enabledStrictMode() {
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Must run here, before onCreate, so classes in secondary dex files can load during setup.
		MultiDex.install(this);
	}

	private void createDirs(){
        FileUtils.makeDirs(AppConstant.DIR_SD_ROOT);
	}

	private boolean isFristStart(String processAppName) {
		// Returns true for a null name or for any process name other than the package name, so
		// onCreate skips setup in secondary processes.
		if (processAppName == null || !processAppName.equalsIgnoreCase(AppInfoUtil.getAppPackageName(this))) {
			return true;
		}
		return false;
	}

	protected void setDebugModel(boolean isDebug) {
		LogUtil.setLoggingEnabled(isDebug);
		HttpClientWrapper.setLoggingEnabled(isDebug);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		ActivityManager.getInstance().finishAllActivity();
		// 程序终止的时候执行
		super.onTerminate();
	}
	
	/**
	 * A normal exit closes every screen and leaves the process to what starts next (a push message
	 * opens the guide page after it); otherwise (a crash) the process is killed.
	 */
	public void quitAll(boolean isNormExit) {
        LogUtil.e(TAG, " - -> - ->App is quit!");
        if (isNormExit) {
            ActivityManager.getInstance().finishAllActivity();
            return;
        }
        killAppProcess(this);
	}

    public void killAppProcess(Context ctx) {
        ActivityManager.getInstance().finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    public static void startApp(Context context, Class mainActivity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is required when context is not an Activity; with the launcher action and
        // category, an existing task is brought forward as a launcher tap would.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setComponent(new ComponentName(AppInfoUtil.getAppPackageName(context), mainActivity.getName()));
        context.startActivity(intent);
    }

    public static void startAppFromOut(Context context, Class mainActivity) {
		Intent mainIntent = new Intent();
		mainIntent.setComponent(new ComponentName(AppInfoUtil.getAppPackageName(context), mainActivity.getName()));
		// Unlike startApp, this sets no launcher action or category, only the NEW_TASK flag that a
		// non-Activity context needs.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mainIntent);
	}
	
	public static boolean isAppOnTop() {
		// Reads mInstance, so it is only usable once onCreate has run.
		return AppInfoUtil.isAppOnTop(mInstance, AppInfoUtil.getAppPackageName(mInstance));
	}

}
