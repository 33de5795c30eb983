/*
 * Hosts the app's main web UI. A WebView wrapped in MultiWebView loads one of three pages: the
 * login page, a one-time ad jump target, or the stored home page. It does this only once the
 * current version's resources are marked unzipped. Results from pickers and other activities come
 * back through onActivityResult and go to the page through JsCallBcak or the web view's JavaScript
 * interface; WebView file-chooser callbacks are stored through the setters and answered there.
 * Events arrive through dataRefresh and EventBus, a login event starts the heartbeat service with
 * updateCallback, and back presses go through onKeyDown and mBackListener.
 */
package com.tr.talrolor.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bary.imagepicker.PictureSelector;
import com.bary.imagepicker.entity.LocalMedia;
import com.google.gson.Gson;
import com.tencent.base.Global;
import com.tr.talrolor.AppConfig;
import com.tr.talrolor.AppManager;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.api.CallBack;
import com.tr.talrolor.common.api.CommonApiClient;
import com.tr.talrolor.common.base.BaseActivity;
import com.tr.talrolor.common.base.BaseFragment;
import com.tr.talrolor.common.dto.InstructionsBackDto;
import com.tr.talrolor.common.entity.Result;
import com.tr.talrolor.common.entity.VersionResult;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.eventbus.PatternDataEvent;
import com.tr.talrolor.common.update.service.HeartBeatService;
import com.tr.talrolor.common.update.service.HeartCallback;
import com.tr.talrolor.common.update.utils.BackUtils;
import com.tr.talrolor.common.utils.AppUtils;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.common.utils.UiGoTo;
import com.tr.talrolor.common.view.VersionDialog;
import com.tr.talrolor.common.widget.KeyBoardListener;
import com.tr.talrolor.tools.update.entity.UpdateEntity;
import com.tr.talrolor.utils.PrefUtils;
import com.tr.talrolor.web.MultiWebView;
import com.tr.talrolor.web.pay.PayResultEvent;
import com.tr.talrolor.web.script.JsCallBcak;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 主页
 */
public class MainFragment extends BaseFragment {

    private Context mContext;
    /**
     * Built once when the class loads, from the application instance's resources, so that instance
     * must exist before this class is first used. mBackListener compares the current URL's suffix
     * with it to spot the login page.
     */
    public static String loginPath = AppConfig.BASE_URL + MyApplication.getInstance().getResources().getString(R.string.login_path);
    /**
     * Static and shared by every instance. It starts as the login URL and is replaced by
     * initLoadPage and by a login event in dataRefresh.
     */
    public static String homePath =loginPath;//主页
    @BindView(R.id.weblayout)
    RelativeLayout mWebLayout;//存放视图
    /**
     * Created in initView. Later methods reach the page and its JavaScript bridge through this
     * field, so they rely on initView having run first.
     */
    private MultiWebView multiWebView = null;
    @BindView(R.id.webview)
    WebView mWebview;//系统核心浏览器

    /**
     * Pending answers for the WebView file chooser, one for a single URI and one for an array.
     * They are set from outside through the setters below and set back to null once
     * onActivityResult answers them.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Path of the photo a camera capture was told to write. It is used when a chooser result comes
     * back with no data.
     */
    private String mCameraPhotoPath = null;
    /**
     * Request and result codes that onActivityResult matches in pairs. PDF_REQUEST_CODE can be
     * answered with either PDF_RESULT_CODE or IMAGE_RESULT_CODE, and the result code picks the
     * branch.
     */
    public static final int FILECHOOSER_RESULTCODE = 1003;
    public static final int INPUT_FILE_REQUEST_CODE = 1002;
    public static final int PDF_REQUEST_CODE = 8001;
    public static final int PDF_RESULT_CODE = 8002;
    public static final int Mail_REQUEST_CODE = 8003;
    public static final int IMAGE_RESULT_CODE = 8004;
    public static final int IMAGE_REQUEST_CODE = 8005;
    public static final int CHANGE_IMAGE_REQUEST_CODE = 8006;
    public static final int CHANGE_IMAGE_NEW_REQUEST_CODE = 8007;
    public static final int CONTACT_REQUEST_CODE = 8008;
    public static final int CONTACT_RESULT_CODE = 8009;

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * 视图相关
     */
    @Override
    public void initView(View view) {

        // When the listener reports false, hideKeyBoardCallback tells the page the keyboard is
        // gone. The callback reads the multiWebView field at call time, not at registration, so
        // the assignment further down is already in place.
        KeyBoardListener.getInstance(getActivity())
                .init()
                .setOnItemClickListener(new KeyBoardListener.OnChangeStatusListener() {
                    @Override
                    public void onChange(boolean value) {

                        if(!value){
                            JsCallBcak.hideKeyBoardCallback(multiWebView.getWebView());
                        }

                    }
                });




        mContext = getActivity();
        multiWebView = new MultiWebView(this, mWebview, mWebLayout);

    }

    @Override
    public void initData() {
        //当前版本资源解压完成后才加载页面
        if (PrefUtils.getInstance(getActivity()).getBoolean("isUnZip_"+ AppUtils.getVersionName(getActivity()), false)) {

            // Without the unzip flag for the current version name nothing loads here. The page
            // stays empty until initLoadPage runs some other way, for example from the status "13"
            // event.
            initLoadPage();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (multiWebView != null) {
            // Only the web view's state is saved, through MultiWebView; nothing is written to
            // outState here.
            multiWebView.saveState();
        }
    }

    /**
     * 加载页面
     */
    private void initLoadPage() {

        // A first start or a missing login flag sends the page to loginPath. Otherwise a stored ad
        // target wins over the stored home path.
        if (AppUtils.isFirstStart(getActivity())||!PrefUtils.getInstance(getActivity()).getIsLogin()) {//首次启动或未登录
            homePath = loginPath;
        } else {
            //来自广告的跳转
            String homePathAD = PrefUtils.getInstance(Global.getApplicationContext()).getAdInfoSkip();
            if (homePathAD != null && !TextUtils.isEmpty(homePathAD)) {
                homePath = homePathAD;
                // The ad target is cleared before loading, so it is used only once and the next
                // call falls back to the stored home path. This branch returns early, so it skips
                // the refresh event and the loadHtml call below.
                PrefUtils.getInstance(Global.getApplicationContext()).setAdInfoSkip("");
                multiWebView.loadUrl(homePath);
                return;
            }
            homePath = AppConfig.BASE_URL + PrefUtils.getInstance(getActivity()).getHomePath();
            // Posts a status "0" refresh event, the status dataRefresh treats as login: it sets
            // the login flag, starts the heartbeat if needed and rebuilds homePath.
            EventBus.getDefault().post(new DataRefreshEvent("0", null, null, "MainFragment"));
        }
        AppConfig.SystemOut("homePath--"+homePath);
        multiWebView.loadHtml(homePath);
    }

    /**
     * Returns true when the back press is consumed. On the four root pages (URL ending in
     * loginPath, index.html#/home, login.html#/index or ent=nav) it shows the exit dialog and
     * returns true. On any other page it returns true, without a dialog, only if the URL contains
     * &Backable=false or index.html#/library/index. For example,
     * .../detail.html?id=1&Backable=false swallows the key, while .../detail.html?id=1 returns
     * false so onKeyDown can go back in history.
     */
    public boolean mBackListener() {

        if (!(multiWebView.getPresentUrl().endsWith(loginPath))
                && !(multiWebView.getPresentUrl().endsWith("index.html#/home"))
                && !(multiWebView.getPresentUrl().endsWith("login.html#/index"))
                && !(multiWebView.getPresentUrl().endsWith("ent=nav"))) {
            //不可返回的页面拦截返回键，但不弹出退出框
            return multiWebView.getPresentUrl().contains("&Backable=false")
                    || multiWebView.getPresentUrl().contains("index.html#/library/index");
        }
        appExitDialog();
        return true;

    }

    /**
     * Matches the request code, and for most branches the result code, to one consumer, answers it
     * and calls super. Any exception inside, including one thrown from handleFile, is caught, and
     * each pending chooser callback is answered with null and cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        AppConfig.SystemOut("onActivityResult");
        try {
            // Single-file pick. The chosen file, or the camera photo when no data comes back, is
            // first shrunk into upload.png and that file's URI is passed on; a content URI is passed
            // on as it is. If mUploadMessage is null the method returns without calling super.
            if (requestCode == FILECHOOSER_RESULTCODE && resultCode == Activity.RESULT_OK) {//单文件选择
                AppConfig.SystemOut("enter FILECHOOSER_RESULTCODE ");
                if (mUploadMessage == null) {
                    return;
                }
                // A missing intent counts as no data, so the camera photo path is tried instead.
                Uri result = intent == null ? null : intent.getData();
                if (result != null) {
                    AppConfig.SystemOut("data != null");
                    // Only non-content URIs are read as file paths. Those are shrunk by handleFile
                    // and replaced by the URI of the written upload.png.
                    if (!ContentResolver.SCHEME_CONTENT.equals(result.getScheme())) {
                        File file = new File(result.getPath());
                        file = handleFile(file);
                        result = Uri.fromFile(file);
                    }
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else {
                    AppConfig.SystemOut("data == null");
                    String imgPath = getmCameraPhotoPath();
                    AppConfig.SystemOut("imgPath = " + imgPath);
                    // With neither data nor a camera path, the callback stays pending and super is
                    // not called.
                    if (imgPath == null) {
                        return;
                    } else {
                        result = Uri.parse(imgPath);

                        File file = new File(result.getPath());
                        file = handleFile(file);
                        result = Uri.fromFile(file);

                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                }

                super.onActivityResult(requestCode, resultCode, intent);
                return;

            } else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {//多文件选择
                AppConfig.SystemOut("enter INPUT_FILE_REQUEST_CODE && mFilePathCallback");
                // results stays null on cancel, or when there is neither a data string nor a
                // camera path. The callback is answered either way, and null tells the WebView the
                // choice was cancelled.
                Uri[] results = null;
                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    AppConfig.SystemOut("resultCode == Activity.RESULT_OK");
                    if (intent == null) {
                        AppConfig.SystemOut("data == null");
                        // If there is not data, then we may have taken a photo
                        if (mCameraPhotoPath != null) {
                            AppConfig.SystemOut("camera_photo_path " + mCameraPhotoPath);
                            results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        }
                    } else {
                        AppConfig.SystemOut("data != null");
                        String dataString = intent.getDataString();
                        AppConfig.SystemOut("camera_dataString " + dataString);
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            } else if (requestCode == PDF_REQUEST_CODE && resultCode == PDF_RESULT_CODE) {//创建PDF
                JsCallBcak.createPdfCallback(multiWebView.getWebView(), intent);
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            } else if (requestCode == CONTACT_REQUEST_CODE && resultCode == CONTACT_RESULT_CODE) {//选择联系人
                JsCallBcak.chooseContactCallback(multiWebView.getWebView(), intent);
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            } else if (requestCode == PDF_REQUEST_CODE && resultCode == IMAGE_RESULT_CODE) {//获取一张图片
                JsCallBcak.getImageCallback(getActivity(), multiWebView.getWebView(), intent);
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            } else if (requestCode == IMAGE_REQUEST_CODE && resultCode == IMAGE_RESULT_CODE) {
                JsCallBcak.getNewImageCallback(multiWebView.getWebView(), intent);
                super.onActivityResult(requestCode, resultCode, intent);
            } else if (requestCode == CHANGE_IMAGE_NEW_REQUEST_CODE && resultCode == Activity.RESULT_OK) {//多图上传
                // Collects the compressed path of each selected item, in selection order, and
                // hands the list to the page's JavaScript interface. A cancel hands over null
                // instead.
                List<LocalMedia> selectImgList = PictureSelector.obtainMultipleResult(intent);
                ArrayList<String> pathList = new ArrayList<>();
                for (LocalMedia localMedia : selectImgList) {
                    pathList.add(localMedia.getCompressPath());
                }
                multiWebView.getJavaScriptinterface().uploadLocImagesNewCallback(pathList);
                super.onActivityResult(requestCode, resultCode, intent);
            } else if (requestCode == CHANGE_IMAGE_NEW_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {//多图上传取消
                multiWebView.getJavaScriptinterface().uploadLocImagesNewCallback(null);
                super.onActivityResult(requestCode, resultCode, intent);
            } else if (requestCode == CHANGE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {//图片上传
                // Same flow as the multi-image branch, but answered through
                // uploadLocImagesCallback.
                List<LocalMedia> selectImgList = PictureSelector.obtainMultipleResult(intent);
                ArrayList<String> pathList = new ArrayList<>();
                for (LocalMedia localMedia : selectImgList) {
                    pathList.add(localMedia.getCompressPath());
                }
                multiWebView.getJavaScriptinterface().uploadLocImagesCallback(pathList);
                super.onActivityResult(requestCode, resultCode, intent);
            } else if (requestCode == CHANGE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
                multiWebView.getJavaScriptinterface().uploadLocImagesCallback(null);
                super.onActivityResult(requestCode, resultCode, intent);
            } else {
                AppConfig.SystemOut("else " + requestCode);
                // A single-file chooser request that ended without RESULT_OK lands here and is
                // answered with null, so the page is not left waiting.
                if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                if (mFilePathCallback == null) {
                    AppConfig.SystemOut("mFilePathCallback == null");
                }
                super.onActivityResult(requestCode, resultCode, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Each callback is cleared right after its null answer, so a later result cannot
            // answer it a second time.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
    }

    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    public ValueCallback<Uri[]> getmFilePathCallback() {
        return mFilePathCallback;
    }

    public void setmFilePathCallback(ValueCallback<Uri[]> mFilePathCallback) {
        this.mFilePathCallback = mFilePathCallback;
    }

    public String getmCameraPhotoPath() {
        return mCameraPhotoPath;
    }

    public void setmCameraPhotoPath(String mCameraPhotoPath) {
        this.mCameraPhotoPath = mCameraPhotoPath;
    }

    /**
     * 压缩拍照产生的图片
     */
    private File handleFile(File file) {

        //获取屏幕的尺寸
        DisplayMetrics dMetrics = getResources().getDisplayMetrics();

        // The first decode only reads the size (inJustDecodeBounds); the second decodes with a
        // sample size. Each side is divided by 90 dp in pixels and the larger quotient is used. At
        // density 3 that is 270 px, so a 4000x3000 photo gives 14 and 11 and uses 14;
        // BitmapFactory rounds that down to 8, giving about 500x375. A side under 270 px gives 0,
        // which BitmapFactory treats as 1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        //获取到图片的宽度和高度
        int imageWidht = options.outWidth;
        int imageHeight = options.outHeight;
        AppConfig.SystemOut("imageWidth = " + imageWidht + " imageHeight = " + imageHeight);
        //按90dp换算采样率
        int widthSample = (int) (imageWidht / (dMetrics.density * 90));
        int heightSample = (int) (imageHeight / (dMetrics.density * 90f));
        AppConfig.SystemOut("widthSample = " + widthSample + " heightSample = " + heightSample);
        //开始压缩
        if (widthSample >= heightSample) {
            heightSample = widthSample;
        }
        options.inSampleSize = heightSample;
        options.inJustDecodeBounds = false;
        Bitmap newBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        AppConfig.SystemOut("newBitmap.size = " + newBitmap.getRowBytes() * newBitmap.getHeight());
        // The result is written as upload.png next to the source file, replacing any earlier
        // upload.png there. A write failure is only printed, and the new path is returned either
        // way.
        file = new File(file.getParentFile(), "upload.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // For PNG, Bitmap.compress ignores the quality value of 50 because the format is
            // lossless.
            if (newBitmap.compress(Bitmap.CompressFormat.PNG, 50, out)) {
                AppConfig.SystemOut("保存图片成功");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;

    }

    public MultiWebView getWebView() {
        return multiWebView;
    }

    private void InstructionsBack(List<InstructionsBackDto> instructionsBackDtos) {
        // Sends the instruction replies to the server; the response is not used, since onSuccess
        // is empty.
        CommonApiClient.InstructionsBack((BaseActivity) getActivity(), instructionsBackDtos, new CallBack<Result>() {
            @Override
            public void onSuccess(Result result) {
            }
        });
    }

    /**
     * 系统退出
     */
    private void appExitDialog() {

        // Confirm destroys the web view before asking AppManager to exit; cancel only dismisses
        // the dialog.
        VersionDialog.Builder builder = new VersionDialog.Builder(getActivity());
        builder.setMessage("确定要退出吗？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        multiWebView.Destroy();
                        AppManager.getInstance().AppExit(getActivity(), false);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    @Override
    public void dataRefresh(DataRefreshEvent event) {
        // Dispatches on the event's status string; statuses not listed here are ignored.
        switch (event.getStatus()) {
            case "0":// 登录
                {

                    PrefUtils.getInstance(getActivity()).setIsLogin(true);
                    // The running check keeps repeated login events from starting a second
                    // heartbeat, and updateCallback receives its version results. homePath is
                    // rebuilt here but not loaded.
                    if (!HeartBeatService.isRunning()) {
                        HeartBeatService.startHeartBeat((BaseActivity) getActivity(), updateCallback, true);
                    }

                    homePath = AppConfig.BASE_URL + PrefUtils.getInstance(getActivity()).getHomePath();
                }
                break;
            case "13":// 退出
                {
                    // Blanks the page, then after 200 ms reruns initLoadPage. That picks the login
                    // page, ad target or home page again from the stored flags.
                    multiWebView.loadUrl("about:blank");
                    multiWebView.getWebView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initLoadPage();
                        }
                    }, 200);
                }
                break;

            case "-99":// 登录失败跳转页面
                {
                    // Posted to the web view's queue, so the login load, heartbeat stop and logout
                    // run there in that order.
                    multiWebView.getWebView().post(new Runnable() {
                        @Override
                        public void run() {
                            multiWebView.getWebView().loadUrl(MainFragment.loginPath);
                            HeartBeatService.stopHearBeat();
                            PrefUtils.getInstance(getActivity()).logout();
                        }
                    });
                }
                break;
            case "14":
                {
                    multiWebView.getWebView().post(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the event message to the page unchanged.
                            JsCallBcak.downBookCallback(multiWebView.getWebView(), event.getMsg());
                        }
                    });
                }
            break;

            case "10028":// 页面全屏（jsFullWindow）
                {
                    // Only the exact string "true" turns full screen on; any other message, null
                    // included, turns it off.
                    if ("true".equals(event.getMsg())) {
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    } else {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
                break;

            case "15":
                {
                    // The event object must be a list of InstructionsBackDto. It is cast without a
                    // check and reported to the server.
                    @SuppressWarnings("unchecked")
                    List<InstructionsBackDto> instructionsBackDtos = (List<InstructionsBackDto>) event.getObject();
                    InstructionsBack(instructionsBackDtos);
                }
                break;
        }
    }

    /**
     * Returns true when the back key was handled, and false for any other key. On back,
     * mBackListener decides first. If it does not consume the key, the web view goes back in
     * history unless MultiWebView reports the start position. With no history, or at the start
     * position, the exit dialog is shown and false is returned.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBackListener()) {
                return true;
            } else if (multiWebView.canGoBack()) {
                if (!multiWebView.isStartPose()) {
                    multiWebView.goBack();
                    return true;
                } else {
                    appExitDialog();
                }
            } else {
                appExitDialog();
            }
        }
        return false;
    }

    /**
     * 手势密码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMainEvent(PatternDataEvent event) {
        // Runs on the main thread and hands the callback name and password to the page.
        JsCallBcak.jsGestrueCallback(multiWebView.getWebView(), event.getCallBackName(), event.getPassword());
    }

    /**
     * 支付回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayResultEvent event) {
        // The whole pay event is turned into JSON with Gson and passed to the page as one string.
        String param=new Gson().toJson(event);
        JsCallBcak.paySuccessCallback(multiWebView.getWebView(), param);
    }

    /**
     * 在线更新
     */
    HeartCallback updateCallback = new HeartCallback() {

        // updateCallback is handed to HeartBeatService on login. Here each resource bean in the
        // version result becomes one UpdateEntity marked force "1", then the update screen opens
        // with mode 0 and tag isForce. nonForceUpdate below does the same with "0" and notForce.
        @Override
        public void forceUpdate(VersionResult versionResult) {//强制更新

            List<VersionResult.VersionDataBean.ResourcesBean> list = versionResult.getData().getDataList();
            List<UpdateEntity> listUe = new ArrayList<>();
            for (VersionResult.VersionDataBean.ResourcesBean entity : list) {
                UpdateEntity ue = new UpdateEntity();
                ue.setModuleId(entity.getComId());
                ue.setModuleUpdateDesc(entity.getComDesc());
                ue.setUpdateForce("1");
                ue.setModuleVersion(entity.getComVersion());
                ue.setFilePath(entity.getFilePath());
                listUe.add(ue);
            }
            UiGoTo.gotoUpdate(mContext, listUe, 0, "isForce");
            LogUtils.i("forceUpdate");
        }

        @Override
        public void nonForceUpdate(VersionResult versionResult) {//不强制更新

            LogUtils.i("nonForceUpdate");
            List<VersionResult.VersionDataBean.ResourcesBean> list = versionResult.getData().getDataList();
            List<UpdateEntity> listUe = new ArrayList<>();
            for (VersionResult.VersionDataBean.ResourcesBean entity : list) {
                UpdateEntity ue = new UpdateEntity();
                ue.setModuleId(entity.getComId());
                ue.setModuleUpdateDesc(entity.getComDesc());
                ue.setUpdateForce("0");
                ue.setModuleVersion(entity.getComVersion());
                ue.setFilePath(entity.getFilePath());
                listUe.add(ue);
            }
            UiGoTo.gotoUpdate(mContext, listUe, 0, "notForce");
        }

        @Override
        public void nonUpdate() {//无更新

        }

        @Override
        public void commandUpdate(List<VersionResult.VersionDataBean.InstructionsBean> instructions) {//指令
            // BackUtils turns the instructions into reply objects, which InstructionsBack then
            // reports to the server.
            List<InstructionsBackDto> datas = BackUtils.getInstructionsData(getActivity(), instructions);
            InstructionsBack(datas);
        }

        @Override
        public void AppUpdate(VersionResult versionResult) {

            // Opens the update screen in mode 2 with a single forced entity that carries only the
            // file path. Nothing happens when the result has no data.
            VersionResult.VersionDataBean versionDataBean = versionResult.getData();
            if (versionDataBean != null) {
                List<UpdateEntity> listUe = new ArrayList<>();
                UpdateEntity ue = new UpdateEntity();
                ue.setModuleUpdateDesc("新更新");
                ue.setUpdateForce("1");
                ue.setFilePath(versionDataBean.getFilePath());
                listUe.add(ue);
                UiGoTo.gotoUpdate(mContext, listUe, 2, "App更新");
            }

        }
    };
}
