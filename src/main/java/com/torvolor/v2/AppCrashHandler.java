/*
 * Catches uncaught exceptions app-wide once init has installed it as the default handler. On a
 * crash it shows a toast for three seconds and gathers the app version, the Build fields and the
 * full stack trace. It writes these as a properties file under the CrashLog folder, opens a page
 * showing the trace, then quits the app. Saved files can later be listed and handed, oldest first,
 * to postReport, and each one is deleted afterwards.
 */
package com.torvolor.v2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.torvolor.v2.ui.pages.SeeCrashInfoActivity;
import com.torvolor.v2.utils.DateTimeUtil;
import com.torvolor.v2.utils.FileUtils;
import com.torvolor.v2.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

public final class AppCrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String EXTRA_KEY_CRASH_EXCTION_INFO = "KEY_CRASH_EXCTION_INFO";
    public static final String CRASH_FILE_DIR = AppConstant.DIR_APP_ROOT
            + "/CrashLog" + File.separator;
    private static final String VERSION_NAME = "versionName";
    private static final String VERSION_CODE = "versionCode";
    private static final String STACK_TRACE = "STACK_TRACE";
    private static final boolean DEBUG = false;
    private static final String TAG = AppCrashHandler.class.getSimpleName();
    private static final String CRASH_REPORT = ".txt";
    private static final int THREE_SECONDS = 3000;
    /**
     * Handler that was installed before init; it receives the exception only when handleException
     * declines it.
     */
    private transient Thread.UncaughtExceptionHandler defaultHandler;
    private transient Context context;

    private AppCrashHandler() {
    }

    public static AppCrashHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Must run before any crash can be handled, since context is used for the toast, the package
     * lookup and starting the crash page.
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        LogUtil.e(TAG, "App has crash, reason->:");
        LogUtil.printStackTrace(exception);
        // handleException returns false only for a null exception. The else branch therefore runs
        // after a handled crash, and also when no earlier handler exists; in both cases
        // quitAll(false) ends the app.
        if (!handleException(exception) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, exception);
        } else {
            MyApplication.getInstance().quitAll(false);
        }
    }

    private boolean handleException(Throwable exception) {
        if (exception == null) {
            return false;
        }
        // Runs first and blocks for three seconds, so every later step waits until the tip has
        // been shown.
        showCrashTip();
        // devInfos 包含应用版本信息和设备信息
        Properties devInfos = collectDeviceInfo(context);
        String crashExceptionInfos = collectCrashExptionInfo(exception);
        saveCrashInfoToFile(crashExceptionInfos, devInfos);
        goSeeCrashLogPage(crashExceptionInfos);
        return true;
    }

    /**
     * Opens the crash page with the crash text. It runs in its own process (see the manifest), so
     * it stays when this process quits.
     */
    private void goSeeCrashLogPage(String crashExceptionInfos) {
        Intent intent = new Intent(context, SeeCrashInfoActivity.class);
        intent.putExtra(EXTRA_KEY_CRASH_EXCTION_INFO, crashExceptionInfos);
        // Needed because context need not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showCrashTip() {
        // A Toast needs a thread with a Looper, so a new thread prepares its own. Looper.loop()
        // does not return, so that thread lives on until the process quits.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, "程序发生错误， 正在退出，给你造成的不便，我们深感抱歉！", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        try {
            // Holds the crashing thread so the toast is visible before the app exits.
            Thread.sleep(THREE_SECONDS);
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "UncaughtException : ", e);
        }
    }

    public Properties collectDeviceInfo(Context ctx) {
        Properties deviceCrashInfo = new Properties();
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                // versionCode is always stored once the package is found; versionName falls back
                // to "not set" when the package gives none.
                String versionName = packageInfo.versionName == null ? "not set" : packageInfo.versionName;
                deviceCrashInfo.put(VERSION_NAME, versionName);
                deviceCrashInfo.put(VERSION_CODE, String.valueOf(packageInfo.versionCode));
            }
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e(TAG, "Error while collect package info", exception);
        }
        // Copies every declared Build field as name to its string value. A field whose value is
        // null is stored as "null", so it does not skip the remaining fields.
        Field[] fields = Build.class.getDeclaredFields();
        // The try wraps the whole loop, so an exception on one field stops the copy and keeps only
        // the fields already put.
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                deviceCrashInfo.put(field.getName(), String.valueOf(field.get(null)));
            }
        } catch (Exception exception) {
            LogUtil.e(TAG, "Error while collect crash info ", exception);
        }
        return deviceCrashInfo;
    }

    private String saveCrashInfoToFile(String crashExceptionInfos, Properties deviceCrashInfo) {
        FileUtils.deleteFile(CRASH_FILE_DIR);
        // The trace joins the device info as one more property, so a single store call writes
        // both.
        deviceCrashInfo.put(STACK_TRACE, crashExceptionInfos);
        String timestamp = DateTimeUtil.formatTime(System.currentTimeMillis(), "yyMMddHHmmss");
        // Ensures the folder exists after the delete call above, before the stream is opened.
        createCrashLogDir();
        // Names look like crash-, then twelve timestamp digits, then .txt. The digits run from
        // year down to second, so sorting the names sorts the crashes by time.
        final String fileName = CRASH_FILE_DIR + "crash-" + timestamp + CRASH_REPORT;
        try {
            FileOutputStream trace = new FileOutputStream(new File(fileName));
            deviceCrashInfo.store(trace, "");
            trace.flush();
            trace.close();
        } catch (Exception exception) {
            LogUtil.e(TAG, "An error occured while save crash report file...", exception);
        }
        return fileName;
    }

    private String collectCrashExptionInfo(Throwable thrwoable) {
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        thrwoable.printStackTrace(printWriter);
        Throwable cause = thrwoable.getCause();
        // printStackTrace already prints the Caused by chain. For A caused by B caused by C, the
        // text therefore holds A's full trace, then B's, then C's, each after a newline and
        // carriage-return separator.
        while (cause != null) {
            printWriter.append("\n\r");
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = info.toString();
        printWriter.close();
        return result;
    }

    private void createCrashLogDir() {
        File dir = new File(CRASH_FILE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public void sendPreviousReportsToServer() {
        sendCrashReportsToServer();
    }

    private void sendCrashReportsToServer() {
        String[] crFiles = getCrashReportFiles();
        if (crFiles != null && crFiles.length > 0) {
            // Sorting by name puts the oldest report first; each file is deleted right after
            // postReport returns.
            TreeSet<String> sortedFiles = new TreeSet<String>();
            sortedFiles.addAll(Arrays.asList(crFiles));
            for (String fileName : sortedFiles) {
                File crashReport = new File(CRASH_FILE_DIR, fileName);
                postReport(crashReport);
                crashReport.delete();
            }
        }
    }

    public String[] getCrashReportFiles() {
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(CRASH_REPORT);
            }
        };
        File filesDir = new File(CRASH_FILE_DIR);
        // File.list returns null when the folder is missing or cannot be read, which
        // sendCrashReportsToServer checks for.
        return filesDir.list(filter);
    }

    private void postReport(File file) {
    }

    /**
     * The single instance is created when getInstance first touches this class.
     */
    private static class SingletonHolder {
        private static final AppCrashHandler INSTANCE = new AppCrashHandler();
    }
}
