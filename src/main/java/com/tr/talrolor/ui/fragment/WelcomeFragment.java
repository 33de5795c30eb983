/*
 * Drives the startup screen. Once the storage, camera and phone-state permissions are granted, it
 * clears cached files, starts the spinning progress image and asks UpdateService to check for an
 * update. The UpdateCallback methods then toggle the version, download, progress and unzip views.
 * When no update is needed, an unzip completes or an optional update is skipped,
 * upgradeUnZipComplete records the unzip flag, broadcasts a refresh and fetches splash-ad data. An
 * accepted ad shows with a four-second countdown; otherwise a three-second fallback calls
 * finishPage, which switches MainContainer to the main tab one second later. The fields mEntrance,
 * mMethod and isFroce carry state from the callbacks to the Exit and Download handlers.
 */
package com.tr.talrolor.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bary.imagepicker.tools.PictureFileUtils;
import com.bary.permission.Authorize;
import com.bary.permission.Rationale;
import com.bary.permission.RequestPermission;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.tr.talrolor.AppConfig;
import com.tr.talrolor.common.api.CallBack;
import com.tr.talrolor.common.api.CommonApiClient;
import com.tr.talrolor.common.base.BaseActivity;
import com.tr.talrolor.common.base.BaseFragment;
import com.tr.talrolor.common.entity.AdInfoResult;
import com.tr.talrolor.common.entity.VersionResult;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.update.service.UpdateCallback;
import com.tr.talrolor.common.update.service.UpdateService;
import com.tr.talrolor.common.utils.AppUtils;
import com.tr.talrolor.common.utils.FileUtils;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.common.utils.ScreenUtils;
import com.tr.talrolor.db.DBManager;
import com.tr.talrolor.ui.MainContainer;
import com.tr.talrolor.utils.AppHandler;
import com.tr.talrolor.utils.NotificationUtil;
import com.tr.talrolor.utils.PrefUtils;
import com.tr.talrolor.utils.permission.DefaultRationale;
import com.tr.talrolor.utils.permission.PermissionSetting;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.List;

public class WelcomeFragment extends BaseFragment {
    private static final String TAG = "WelcomeFragment";
    @BindView(R.id.debug)
    View mDebug;
    @BindView(R.id.root)
    RelativeLayout mRoot;
    @BindView(R.id.exit)
    Button mExit;
    @BindView(R.id.down_load)
    Button mDownLoad;
    @BindView(R.id.down_load_root)
    LinearLayout mDownLoadRoot;
    @BindView(R.id.progress_bg)
    ImageView mProgressBg;
    @BindView(R.id.progress)
    TextView mProgress;
    @BindView(R.id.progress_layout)
    RelativeLayout mProgressLayout;
    @BindView(R.id.progress_info)
    TextView mProgressInfo;
    @BindView(R.id.progress_root)
    RelativeLayout mProgressRoot;
    @BindView(R.id.version_info)
    TextView mVersionInfo;
    @BindView(R.id.version_warn)
    TextView mVersionWarn;
    @BindView(R.id.small_storage)
    Button mSmallStorage;
    @BindView(R.id.unzip_layout)
    RelativeLayout mUnzipLayout;
    /**
     * Stays null until startDownLoadAnimation loads it, so the start and stop helpers do nothing
     * before the permission grant has led to loadData.
     */
    private Animation operatingAnim;    //安装更新的旋转动画
    /**
     * Set by showAd from the ad's clickable field; only when true does a tap on the ad image store
     * the ad's page link before leaving.
     */
    private boolean clickable = false;
    /**
     * Counts taps on the debug view; see initWelcomeData for the threshold.
     */
    private int mDebugPressCount = 0;
    /**
     * Holds the version data from the latest forceUpdate or nonForceUpdate result.
     */
    private VersionResult.VersionDataBean mData;
    /**
     * Non-null only after getAdInfo accepted an ad with an image; the delayed check in
     * upgradeUnZipComplete finishes the page itself only while this is still null.
     */
    private AdInfoResult.DataBean mDataBean;
    @BindView(com.bary.ucrop.R.id.time)
    TextView mTime;
    @BindView(R.id.adImg)
    ImageView mAdImg;
    @BindView(R.id.ad_layout)
    RelativeLayout mAdLayout;
    /**
     * Wall-clock time when countDown started, used by the ticker to compute elapsed time.
     */
    long startTime = 0;
    /**
     * Countdown length in milliseconds; the ticker finishes the page once this much time has
     * passed.
     */
    private int TEMP_TIME = 4000;
    private Handler mHandler;
    private Runnable mTicker;
    private long duration;
    /**
     * Decides what Exit does: true closes the activity, false carries on to upgradeUnZipComplete.
     * It starts true and is rewritten by the update callbacks.
     */
    private boolean isFroce = true;
    /**
     * mEntrance starts as "10" and mMethod as empty, so a Download tap before any callback reruns
     * the update check. Callbacks overwrite mEntrance with the entrance code they receive, and
     * only unZipError sets mMethod to "ziperror".
     */
    private String mEntrance = "10", mMethod = "";
    private PrefUtils mPrefUtils;
    /**
     * Set by finishPage, so an ad response that arrives afterwards is ignored.
     */
    private boolean mPageFinished = false;
    /**
     * Set in onDestroy and checked by finishPage and its delayed switch, so neither touches the
     * activity after destruction.
     */
    private boolean mDestroyed = false;

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_welcome;
    }

    @Override
    public void initView(View view) {
        // Must be set before any click or upgradeUnZipComplete runs, since both write through
        // mPrefUtils.
        mPrefUtils = PrefUtils.getInstance(getActivity());
        mTime.setOnClickListener(this);
        mAdImg.setOnClickListener(this);
        initWelcomeData();
    }

    @Override
    public void initData() {
        // The rationale and settings helpers must exist before requestPermissions runs, because
        // the builder takes mRationale and the denied branch calls mSetting.
        mRationale = new DefaultRationale();
        mSetting = new PermissionSetting(getActivity());
        requestPermissions();
    }

    /**
     * 申请权限
     */
    private void requestPermissions() {
        RequestPermission.with(this)
                .permission(permissions)
                .rationale(mRationale)
                .onGranted(new Authorize() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //清除掉缓存目录下的文件
                        clearCacheDirFile();
                        // loadData is reached only from this grant branch, so the update check
                        // never starts without the permissions.
                        loadData();
                        //判断通知权限是否打开，如果没有打开，提示去打开
                        boolean enable = NotificationUtil.notificationEnable(getActivity());
                        if (!enable) {
                            setNotifiationSetting();
                        }
                    }
                }).onDenied(new Authorize() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                showMsg(R.string.failure);
                // Only permissions that were permanently refused lead to the app settings screen;
                // a plain denial just shows the failure message.
                if (RequestPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                    mSetting.showSetting(permissions);
                }
            }
        }).start();
    }

    private void loadData() {
        // The spinner starts before the check so that error callbacks have an animation to stop.
        startDownLoadAnimation();
        //检测服务版本
        UpdateService.update(getActivity(), callback);
    }

    private void setNotifiationSetting() {
        new AlertDialog.Builder(getActivity()).setTitle("权限管理")
                .setMessage("是否允许接收消息通知？")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system notification settings for this app, passing its package
                        // name in the extra that this action takes.
                        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the dialog; startup continues either way, because
                // loadData was already called.
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    @Override
    public void dataRefresh(DataRefreshEvent event) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.small_storage:
                getActivity().finish();
                break;
            case R.id.exit:
                // With a forced update, or after an error marked forced, Exit leaves the app;
                // otherwise it continues as if the update were done.
                if (isFroce) {
                    getActivity().finish();
                } else {
                    upgradeUnZipComplete();
                }
                break;
            case R.id.down_load:
                // Restarts the spinner that error callbacks stopped, then swaps the button row for
                // the progress area.
                againStartDownLoadAnimation();
                mProgressRoot.setVisibility(View.VISIBLE);
                mVersionWarn.setVisibility(View.INVISIBLE);
                mDownLoadRoot.setVisibility(View.INVISIBLE);
                // Entrance "10" (the initial value, also set by fristCopyZipError), or entrance
                // "1" after unZipError, reruns the whole update. Any other state, such as entrance
                // "3" or entrance "1" with mMethod cleared by unZipStart, skips straight to
                // completion.
                if ("10".equals(mEntrance)) {
                    mProgressInfo.setText(getString(R.string.download_complete_unziping));
                    UpdateService.update(getActivity(), callback);
                } else if ("1".equals(mEntrance) && "ziperror".equals(mMethod)) {
                    mProgressInfo.setText(getString(R.string.download_complete_unziping));
                    UpdateService.update(getActivity(), callback);
                } else {
                    upgradeUnZipComplete();
                }
                break;
            case com.bary.ucrop.R.id.time:
                // Removing the ticker first keeps it from calling finishPage a second time.
                mHandler.removeCallbacks(mTicker);
                finishPage();
                break;
            case R.id.adImg:
                //点击开屏图片时记录跳转地址
                mHandler.removeCallbacks(mTicker);
                // Both branches leave the page; only a clickable ad also stores its page link.
                if (clickable) {
                    mPrefUtils.setAdInfoSkip(mDataBean.getPageHref());
                    finishPage();
                } else {
                    finishPage();
                }
                break;
        }
    }

    /**
     * Each callback updates the views bound in this fragment, and most record the entrance code so
     * that the button handlers can act on it later.
     */
    private UpdateCallback callback = new UpdateCallback() {
        @Override
        public void forceUpdate(VersionResult result, String entrance) {
            mEntrance = entrance;
            // Entrances "1" and "3" show the download row with the percent text and hide the
            // progress area; any other entrance shows the unzip layout instead.
            if ("1".equals(entrance) || "3".equals(entrance)) {
                mDownLoadRoot.setVisibility(View.VISIBLE);
                mVersionInfo.setVisibility(View.VISIBLE);
                mVersionWarn.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);
                mProgressRoot.setVisibility(View.INVISIBLE);
            } else {
                mUnzipLayout.setVisibility(View.VISIBLE);
                mVersionInfo.setVisibility(View.VISIBLE);
                mVersionWarn.setVisibility(View.VISIBLE);
                mDownLoadRoot.setVisibility(View.VISIBLE);
            }
            mVersionInfo.setText(getString(R.string.new_version_moment));
            mVersionWarn.setText(getString(R.string.version_low));
            mData = result.getData();
            mExit.setText(getString(R.string.quit));
            mDownLoad.setText(getString(R.string.download));
            // With a forced update, Exit reads quit and, through isFroce, closes the activity.
            isFroce = true;
            LogUtils.i(TAG, "forceUpdate");
        }

        @Override
        public void nonForceUpdate(VersionResult result, String entrance) {
            // Same layout as forceUpdate, but it first shows the network-status hint, labels Exit
            // cancel, and clears isFroce so that Exit carries on to upgradeUnZipComplete.
            UpdateService.netWorkStatusHints(getActivity());
            mEntrance = entrance;
            if ("1".equals(entrance) || "3".equals(entrance)) {
                mDownLoadRoot.setVisibility(View.VISIBLE);
                mVersionInfo.setVisibility(View.VISIBLE);
                mVersionWarn.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);
                mProgressRoot.setVisibility(View.INVISIBLE);
            } else {
                mUnzipLayout.setVisibility(View.VISIBLE);
                mVersionInfo.setVisibility(View.VISIBLE);
                mVersionWarn.setVisibility(View.VISIBLE);
                mDownLoadRoot.setVisibility(View.VISIBLE);
            }
            mVersionInfo.setText(getString(R.string.new_version_moment));
            mVersionWarn.setText(getString(R.string.version_low));
            mData = result.getData();
            mExit.setText(getString(R.string.cancel));
            mDownLoad.setText(getString(R.string.download));
            isFroce = false;
            LogUtils.i(TAG, "nonForceUpdate");
        }

        /**
         * 无需更新
         * @param entrance
         */
        @Override
        public void nonUpdate(String entrance) {
            // Nothing to install, so the flow moves straight to recording completion and fetching
            // the ad.
            upgradeUnZipComplete();
            LogUtils.i(TAG, "nonUpdate");
        }

        @Override
        public void unZipStart(String entrance) {
            mEntrance = entrance;
            // Clearing mMethod means a later Download tap for entrance "1" no longer counts as a
            // zip-error retry.
            mMethod = "";
            // Entrances "1" and "3" hide the version texts and buttons and show only the unzipping
            // message; other entrances keep the version info and change its text to updating.
            if ("1".equals(entrance) || "3".equals(entrance)) {
                mUnzipLayout.setVisibility(View.VISIBLE);
                mProgressRoot.setVisibility(View.VISIBLE);
                mVersionInfo.setVisibility(View.INVISIBLE);
                mVersionWarn.setVisibility(View.INVISIBLE);
                mDownLoadRoot.setVisibility(View.INVISIBLE);
                mProgress.setVisibility(View.INVISIBLE);
                mProgressInfo.setText(getString(R.string.download_complete_unziping));
            } else {
                mVersionInfo.setVisibility(View.VISIBLE);
                mVersionWarn.setVisibility(View.INVISIBLE);
                mVersionInfo.setText(getString(R.string.new_version_updateing));
                mProgressInfo.setText(getString(R.string.download_complete_unziping));
            }
            LogUtils.i(TAG, "unZipStart");
        }

        @Override
        public void unZipComplete(String entrance) {
            mEntrance = entrance;
            // A finished unzip follows the same path as no update.
            upgradeUnZipComplete();
            LogUtils.i(TAG, "unZipComplete");
        }

        @Override
        public void unZipError(String entrance) {
            stopDownLoadAnimation();
            mEntrance = entrance;
            // Marks the failure so that the Download button, now labelled retry, reruns the update
            // for entrance "1".
            mMethod = "ziperror";
            // Entrance "1" offers retry and a forced quit.
            if ("1".equals(entrance)) {
                mDownLoadRoot.setVisibility(View.VISIBLE);
                mProgressRoot.setVisibility(View.VISIBLE);
                mVersionInfo.setVisibility(View.INVISIBLE);
                mVersionWarn.setVisibility(View.INVISIBLE);
                mProgressInfo.setText(getString(R.string.unzip_failure));
                mDownLoad.setText(getString(R.string.retry));
                mExit.setText(getString(R.string.quit));
                isFroce = true;
            } else if ("3".equals(entrance)) {
                mProgressRoot.setVisibility(View.VISIBLE);
                mDownLoadRoot.setVisibility(View.INVISIBLE);
                mVersionInfo.setVisibility(View.INVISIBLE);
                mVersionWarn.setVisibility(View.INVISIBLE);
                mProgressInfo.setText(getString(R.string.unzip_failure_moment));
            } else {
                mDownLoadRoot.setVisibility(View.VISIBLE);
                mProgressRoot.setVisibility(View.VISIBLE);
                mVersionInfo.setVisibility(View.VISIBLE);
                mVersionWarn.setVisibility(View.INVISIBLE);
                mVersionInfo.setText(getString(R.string.download_complete_unziping));
                mProgressInfo.setText(getString(R.string.unzip_failure));
                mDownLoad.setText(getString(R.string.retry));
            }
            LogUtils.i(TAG, "unZipError");
        }

        @Override
        public void setFileLength(int fileLength) {
        }

        @Override
        public void setProgres(int progress) {
        }

        @Override
        public void setPrecent(int precent) {
            // Receives the percentage directly; for example, 42 shows as "42%".
            mProgress.setText(precent + "%");
        }

        @Override
        public void setNetError() {
            // Shows retry with a network message; the Exit label and isFroce keep their earlier
            // values.
            stopDownLoadAnimation();
            mDownLoadRoot.setVisibility(View.VISIBLE);
            mVersionWarn.setVisibility(View.INVISIBLE);
            mProgressRoot.setVisibility(View.VISIBLE);
            mVersionInfo.setText(getString(R.string.new_version_updateing));
            mProgressInfo.setText(getString(R.string.network_disconnect));
            mDownLoad.setText(getString(R.string.retry));
            LogUtils.i(TAG, "setNetError");
        }

        @Override
        public void setSDCardError() {
            // Removes the download row entirely and shows the small-storage button, whose click
            // only finishes the activity.
            stopDownLoadAnimation();
            mUnzipLayout.setVisibility(View.VISIBLE);
            mVersionWarn.setVisibility(View.VISIBLE);
            mSmallStorage.setVisibility(View.VISIBLE);
            mProgressRoot.setVisibility(View.INVISIBLE);
            mDownLoadRoot.setVisibility(View.GONE);
            mVersionInfo.setText(getString(R.string.new_version_moment));
            mVersionWarn.setText(getString(R.string.sdcard_small));
            LogUtils.i(TAG, "setSDCardError");
        }

        @Override
        public void onError(String msg, String entrance) {
            stopDownLoadAnimation();
            mDownLoadRoot.setVisibility(View.VISIBLE);
            mVersionWarn.setVisibility(View.INVISIBLE);
            mProgressRoot.setVisibility(View.VISIBLE);
            mVersionInfo.setText(getString(R.string.new_version_updateing));
            mProgressInfo.setText(getString(R.string.system_error));
            mDownLoad.setText(getString(R.string.retry));
            // Only entrance "0" makes the error dismissible through cancel; every other entrance
            // forces quit.
            if ("0".equals(entrance)) {
                mExit.setText(getString(R.string.cancel));
                isFroce = false;
            } else {
                mExit.setText(getString(R.string.quit));
                isFroce = true;
            }
        }

        @Override
        public void fristCopyZipStart() {
            // Same view state as unZipStart for entrances "1" and "3", but without recording an
            // entrance.
            mUnzipLayout.setVisibility(View.VISIBLE);
            mProgressRoot.setVisibility(View.VISIBLE);
            mVersionInfo.setVisibility(View.INVISIBLE);
            mVersionWarn.setVisibility(View.INVISIBLE);
            mDownLoadRoot.setVisibility(View.INVISIBLE);
            mProgress.setVisibility(View.INVISIBLE);
            mProgressInfo.setText(getString(R.string.download_complete_unziping));
            LogUtils.i(TAG, "fristCopyZipStart");
        }

        @Override
        public void fristCopyZipError() {
            stopDownLoadAnimation();
            // Resetting mEntrance to "10" makes the retry button rerun the full update check.
            mEntrance = "10";
            mDownLoadRoot.setVisibility(View.VISIBLE);
            mProgressRoot.setVisibility(View.VISIBLE);
            mVersionInfo.setVisibility(View.INVISIBLE);
            mVersionWarn.setVisibility(View.INVISIBLE);
            mProgress.setVisibility(View.INVISIBLE);
            mProgressInfo.setText(getString(R.string.unzip_failure));
            mExit.setText(getString(R.string.quit));
            mDownLoad.setText(getString(R.string.retry));
            isFroce = true;
            LogUtils.i(TAG, "fristCopyZipError");
        }
    };
    /**
     * The set requested at startup by requestPermissions.
     */
    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,//读
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写
            Manifest.permission.CAMERA,//相机
            Manifest.permission.READ_PHONE_STATE
    };
    private Rationale mRationale;
    private PermissionSetting mSetting;


    private void initWelcomeData() {
        mSmallStorage.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mDownLoad.setOnClickListener(this);
        mDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDebugPressCount += 1;
                // The sixth tap while developer mode is off turns it on and resets the counter;
                // taps one to five only count.
                if (AppConfig.DEVELOPER_MODE == false && mDebugPressCount > 5) {
                    showMsg("Developer Mode");
                    AppConfig.DEVELOPER_MODE = true;
                    mDebugPressCount = 0;
                }

            }
        });
    }

    /**
     * 获取开屏页图片信息
     */
    private void getAdInfo() {
        // Fetches splash-ad data; upgradeUnZipComplete calls this after the update step is done.
        CommonApiClient.GetAdInfo((BaseActivity) getActivity(), new CallBack<AdInfoResult>() {
            @Override
            public void onSuccess(AdInfoResult result) {
                if (result != null) {
                    AdInfoResult.DataBean data = result.getData();
                    if (data != null) {
                        if (data.getPageImgSrc() != null && !data.getPageImgSrc().isEmpty()) {
                            // The ad is skipped on first run or once finishPage has run. Storing
                            // mDataBean first also stops the three-second fallback in
                            // upgradeUnZipComplete from finishing the page.
                            if (!mPageFinished && !AppUtils.isFirstRun(getActivity())) {
                                mDataBean = data;
                                // Hides the unzip layout so the ad is not covered.
                                mUnzipLayout.setVisibility(View.GONE);
                                showAd(mDataBean);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                // On failure mDataBean stays null, so the delayed check in upgradeUnZipComplete
                // finishes the page.
                super.onError(errorCode, msg);
            }
        });
    }

    /**
     * 开屏图片
     * @param dataBean
     */
    private void showAd(AdInfoResult.DataBean dataBean) {
        if (dataBean != null && !TextUtils.isEmpty(dataBean.getPageImgSrc())) {
            // The countdown starts before the image loads, so the page leaves after TEMP_TIME even
            // if no bitmap ever arrives.
            countDown();
            if (dataBean.getClickable().equals("1")) {
                clickable = true;
            } else {
                clickable = false;
            }
            // Center-crops to the screen size and allows disk and memory caching, so a repeated ad
            // can load from cache.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .override(ScreenUtils.getScreenWidth(getActivity()), ScreenUtils.getScreenHeight(getActivity()));
            Glide.with(getActivity())
                    .asBitmap()
                    .load(dataBean.getPageImgSrc())
                    .transition(GenericTransitionOptions.with(com.bary.imagepicker.R.anim.common_glide_anim_alpha))
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            mAdImg.setImageBitmap(resource);
                        }
                    });

        }
    }

    /**
     * 倒计时
     */
    public void countDown() {
        mTicker = new Runnable() {
            public void run() {
                // Elapsed time is measured from startTime, not counted in ticks, so a late tick
                // does not stretch the countdown.
                duration = System.currentTimeMillis() - startTime;
                if (duration >= TEMP_TIME) {
                    finishPage();
                } else {
                    // Seconds left are truncated; for example, with 1500 ms elapsed, (4000 - 1500)
                    // / 1000 = 2.5 shows as 2.
                    mTime.setText(String.valueOf((int) ((TEMP_TIME - duration) / 1000f)) + "S跳过");
                    // Reschedules itself every second until the elapsed time reaches TEMP_TIME or
                    // a click removes it.
                    mHandler.postDelayed(mTicker, 1000);
                    mAdLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        // A fresh Handler and start time are made on each call; the ticker is posted at once, so
        // the label and ad layout appear without waiting a second.
        mHandler = new Handler();
        startTime = System.currentTimeMillis();
        mHandler.post(mTicker);
    }

    private void finishPage() {
        // After destruction, neither the refresh event nor the tab switch is sent.
        if (mDestroyed) {
            return;
        }
        mPageFinished = true;
        //通知首页刷新
        eventRefresh("13", "MainFragment");
        // The switch waits one second after the refresh event and checks mDestroyed again, since
        // the fragment may be gone by then.
        AppHandler.runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    ((MainContainer) getActivity()).switchContent(MainContainer.TAB_FRAGMENT_MAIN);
                }
            }
        }, 1000);
    }

    /**
     * 升级解压成功
     */
    private void upgradeUnZipComplete() {
        // Marks the unzip as done for the current version name; clearCacheDirFile reads the same
        // key on later starts.
        mPrefUtils.put("isUnZip_" + AppUtils.getVersionName(getActivity()), true);
        mUnzipLayout.setVisibility(View.GONE);
        //通知MainContainer刷新
        eventRefresh("1", "MainContainer");

        getAdInfo();
        // If no ad has been accepted within three seconds, the page finishes without one; an ad
        // arriving later is then dropped by the mPageFinished check.
        AppHandler.runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (null == mDataBean) {
                    finishPage();
                }
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag and the removed ticker keep pending runnables from finishing or switching after
        // destruction.
        mDestroyed = true;
        if (mHandler != null) {
            mHandler.removeCallbacks(mTicker);
        }
        stopDownLoadAnimation();
    }

    /** 开始进度条旋转动画 */
    private void startDownLoadAnimation() {
        // Loads the rotation from resources and gives it a linear interpolator so the spinner
        // turns at a steady speed.
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.download_animation);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        againStartDownLoadAnimation();
    }

    private void againStartDownLoadAnimation() {
        // Both helpers check for null, since the view may not be bound and the animation exists
        // only after startDownLoadAnimation.
        if (mProgressBg != null && operatingAnim != null) {
            mProgressBg.startAnimation(operatingAnim);
        }
    }

    /** 停止进度条旋转动画 */
    private void stopDownLoadAnimation() {
        if (mProgressBg != null && operatingAnim != null) {
            mProgressBg.clearAnimation();
        }
    }

    private void clearCacheDirFile() {
        //删除缓存目录下的文件
        PictureFileUtils.deleteCacheDirFile(getActivity());
        //如果本地文件不存在，则清除掉轻量级缓存
        if (!FileUtils.isLocalFileExist()) {
            //判断是否解压成功
            if (PrefUtils.getInstance(getActivity()).getBoolean("isUnZip_" + AppUtils.getVersionName(getActivity()), false)) {
                PrefUtils.getInstance(getActivity()).clear();
                // Any exception from the table clear is printed and ignored, so the grant branch
                // still goes on to loadData.
                try {
                    DBManager dbManager = new DBManager();
                    dbManager.clearTable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
