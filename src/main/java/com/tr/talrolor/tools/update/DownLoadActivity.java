/*
 * Walks the user through downloading a list of update entries passed in the Intent, one after
 * another. initData reads the entries, module name and stored login data and shows the info panel.
 * A download tap checks storage permission, switches to the progress panel and hands the current
 * entry to UpdateManager with archiverListener. That listener drives the progress bar. When a
 * download ends, it records the entry in a tenant-named table and either starts the next entry or
 * posts a DataRefreshEvent and closes. Errors show the exit and retry buttons, and retry downloads
 * the same entry again.
 */
package com.tr.talrolor.tools.update;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.tr.talrolor.common.base.BaseActivity;
import com.tr.talrolor.common.entity.DataBean;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.common.utils.PermissionControl;
import com.tr.talrolor.common.view.FlikerProgressBar;
import com.tr.talrolor.db.DBManager;
import com.tr.talrolor.tools.update.archiver.IDownListener;
import com.tr.talrolor.tools.update.archiver.UpdateManager;
import com.tr.talrolor.tools.update.entity.UpdateEntity;
import com.tr.talrolor.utils.PrefUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 模块下载页面
 */

public class DownLoadActivity extends BaseActivity {
    private static final String TAG = "UpdateActivity";
    @BindView(R.id.version_tv_title)
    TextView mVersionTvTitle;
    @BindView(R.id.version_info)
    TextView mVersionInfo;
    @BindView(R.id.btn_cancle)
    Button mBtnCancle;
    @BindView(R.id.btn_download)
    Button mBtnDownload;
    @BindView(R.id.info_btn_layout)
    LinearLayout mInfoBtnLayout;
    private String mComName;
    @BindView(R.id.version_info_layout)
    LinearLayout mVersionInfoLayout;

    @BindView(R.id.fliker_rogressBar)
    FlikerProgressBar mFlikerRogressBar;
    @BindView(R.id.download_info_num)
    TextView mDownloadInfoNum;
    @BindView(R.id.progress_info)
    TextView mProgressInfo;
    @BindView(R.id.download_exit)
    Button mDownloadExit;
    @BindView(R.id.download_retry)
    Button mDownloadRetry;
    @BindView(R.id.download_btn_layout)
    LinearLayout mDownloadBtnLayout;

    @BindView(R.id.download_info_layout)
    LinearLayout mDownloadInfoLayout;

    /**
     * Zero-based index of the entry being downloaded. It only advances in onDownLoadEnd, so retry
     * and the download buttons always act on the same entry until it completes.
     */
    private int tagPostion;
    private PrefUtils prefUtils;
    /**
     * List order sets download order; the list comes from the "entities" extra in initData.
     */
    private List<UpdateEntity> entities;
    private PermissionControl mPermission;
    /**
     * Used only for its tenant id, which names the table written after each download.
     */
    private DataBean loginData;
    /**
     * Request code passed to PermissionControl and matched again in onRequestPermissionsResult.
     */
    private final int SDPERMISSION = 2;

    /**
     * Total number of entries, used for the "current/total" counter and to decide whether another
     * download follows.
     */
    private int tagCount;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_download;
    }

    @Override
    public void initView() {
        // Starts at the first entry, so the counter reads "1/N".
        tagPostion = 0;
        prefUtils = PrefUtils.getInstance(this);
        // Clicks go to this activity's onClick, which switches on the view id.
        mBtnCancle.setOnClickListener(this);
        mBtnDownload.setOnClickListener(this);
        mDownloadExit.setOnClickListener(this);
        mDownloadRetry.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Login data is stored as JSON under "LoginData" and parsed into a DataBean here.
        loginData = new Gson().fromJson(PrefUtils.getInstance(this).getString("LoginData"), DataBean.class);
        Intent intent = getIntent();
        mComName = intent.getStringExtra("comname");
        // Unchecked cast; the extra must hold a serialized List of UpdateEntity.
        entities = (List<UpdateEntity>) intent.getSerializableExtra("entities");
        tagCount = entities.size();

        mPermission = new PermissionControl(this);
        mVersionTvTitle.setText("下载提醒");
        // With three entries this shows "1/3".
        mDownloadInfoNum.setText((tagPostion + 1) + "/" + tagCount);
        mVersionInfoLayout.setVisibility(View.VISIBLE);
        mDownloadInfoLayout.setVisibility(View.GONE);
        // The module name appears only when at least one entry was passed.
        if (entities != null && entities.size() > 0) {
            mVersionInfo.setText(mComName);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancle:
                finish();
                break;
            case R.id.btn_download:
                // If the permission check returns false, the panels stay as they are and no
                // download starts.
                if (isGetPermission()) {
                    mVersionInfoLayout.setVisibility(View.GONE);
                    mDownloadInfoLayout.setVisibility(View.VISIBLE);
                    mDownloadBtnLayout.setVisibility(View.GONE);
                    mProgressInfo.setText("正在下载更新包...");
                    UpdateManager.getInstance().doDownLoad(DownLoadActivity.this, entities.get(tagPostion), archiverListener);
                }
                break;

            case R.id.download_exit:
                finish();
                break;
            case R.id.download_retry:
                // Unlike the download button, retry leaves the panels alone and only hides the
                // buttons, then restarts the entry at the unchanged index.
                if (isGetPermission()) {
                    mProgressInfo.setText("正在下载更新包...");
                    mDownloadBtnLayout.setVisibility(View.GONE);
                    UpdateManager.getInstance().doDownLoad(DownLoadActivity.this, entities.get(tagPostion), archiverListener);
                }

                break;
            case R.id.downall_cancel:
                finish();
                break;
            // Same steps as the btn_download case.
            case R.id.downall_now:
                if (isGetPermission()) {
                    mVersionInfoLayout.setVisibility(View.GONE);
                    mDownloadInfoLayout.setVisibility(View.VISIBLE);
                    mDownloadBtnLayout.setVisibility(View.GONE);
                    mProgressInfo.setText("正在下载更新包...");
                    UpdateManager.getInstance().doDownLoad(DownLoadActivity.this, entities.get(tagPostion), archiverListener);
                }

                break;
            default:

                break;
        }
    }

    /**
     * 是否获得SD访问权限
     *
     * @return 是否已获得SD存储读写权限
     */
    public boolean isGetPermission() {
        // Checks read and write storage permission together under the SDPERMISSION request code.
        boolean permission = mPermission.isGetSDPermission(Manifest.permission.READ_EXTERNAL_STORAGE,  //SD存储读取权限
                Manifest.permission.WRITE_EXTERNAL_STORAGE, //SD存储写入权限
                SDPERMISSION      //请求码
        );
        return permission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED, so a non-zero first result
        // means the first permission was refused; only on API 16 and above is it requested again.
        if (requestCode == SDPERMISSION && grantResults.length > 0 && grantResults[0] != 0) {
            if (Build.VERSION.SDK_INT >= 16) {
                mPermission.questSDPermission();
            }
        }
    }

    /**
     * One listener is shared by every doDownLoad call, so its callbacks always refer to the entry
     * at tagPostion.
     */
    private IDownListener archiverListener = new IDownListener() {
        @Override
        public void onDownLoadStart() {
            mFlikerRogressBar.reset();
            LogUtils.i("onDownLoadStart");
        }

        @Override
        public void onDownLoading(int postion) {
            // The value from UpdateManager is passed straight to the progress bar.
            mFlikerRogressBar.setProgress(postion);
        }

        @Override
        public void onDownLoadEnd() {
            LogUtils.i("onDownLoadEnd");
            mProgressInfo.setText("下载完成");
            // Read before tagPostion advances below, so this is the entry that just finished.
            UpdateEntity updateEntity = entities.get(tagPostion);
            DBManager db = new DBManager();
            // 单引号转义，避免拼接的值破坏SQL语句
            String moduleId = String.valueOf(updateEntity.getModuleId()).replace("'", "''");
            String filePath = String.valueOf(updateEntity.getFilePath()).replace("'", "''");
            // 表名按标识符加双引号，并转义其中的双引号
            String tableName = "\"booksManagement_" + String.valueOf(loginData.getTenantId()).replace("\"", "\"\"") + "\"";
            // For tenant 42, module m1 and path /a/b this builds: replace into
            // "booksManagement_42" values('m1','/a/b'). String.valueOf turns a null field into the
            // text "null".
            String doSql = "replace into  " + tableName + " values('" + moduleId + "','" + filePath + "')";
            db.execSiMSQL(doSql);
            // With tagCount 3, entries 0 and 1 each start the next download; after entry 2 the
            // test 3 > 3 fails and the else branch runs.
            if (tagCount>tagPostion+1) {
                if (isGetPermission()) {
                    ++tagPostion;
                    mDownloadInfoNum.setText((tagPostion + 1) + "/" + tagCount);
                    mVersionInfoLayout.setVisibility(View.GONE);
                    mDownloadInfoLayout.setVisibility(View.VISIBLE);
                    mDownloadBtnLayout.setVisibility(View.GONE);
                    mProgressInfo.setText("资源正在下载中...");
                    UpdateManager.getInstance().doDownLoad(DownLoadActivity.this, entities.get(tagPostion), archiverListener);
                }
            }else {
                //发送Eventbus
                EventBus.getDefault().post(new DataRefreshEvent("14",updateEntity.getModuleId(),null,"MainFragment"));
                finish();
            }
        }

        @Override
        public void onError(int action) {
            // The error code is logged before the message is chosen.
            LogUtils.i("onError-" + action);
            switch (action) {
                case UpdateManager.ERROR_STORAGE: //存储空间不足
                    mProgressInfo.setText("存储空间不足，请清理后重试");
                    break;
                case UpdateManager.ERROR_NETWORK://网络连接异常
                    mProgressInfo.setText("网络连接断开，请重试");
                    break;
            }
                // Shown for every error code, not only ERROR_STORAGE and ERROR_NETWORK, so exit or
                // retry is always reachable. Any other code leaves the previous progress text in place.
                mDownloadBtnLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the page can only be left through its cancel or exit
        // buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dataRefresh(DataRefreshEvent event) {

    }
}
