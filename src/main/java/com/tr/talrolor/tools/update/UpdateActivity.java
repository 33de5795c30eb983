/*
 * Shows an update prompt whose layout depends on the integer "type" extra, then downloads and
 * unpacks a list of update packages one at a time through UpdateManager. initData reads the intent
 * extras and the saved login data, picks which panel is visible and sets how many entries to
 * process. A button starts the first download, and archiverListener reports download and unpack
 * progress back to the views. When an unpack ends, the activity either runs the package's SQL file
 * and records its version, or, for type 3, records a per-module result. It then starts the next
 * entry or posts a DataRefreshEvent and finishes, while type 2 only opens the first entry's http
 * path in a viewer.
 */
package com.tr.talrolor.tools.update;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.tr.talrolor.AppConfig;
import com.tr.talrolor.AppManager;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.base.BaseActivity;
import com.tr.talrolor.common.dto.InstructionsBackDto;
import com.tr.talrolor.common.entity.DataBean;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.common.utils.PermissionControl;
import com.tr.talrolor.common.utils.ToastUtils;
import com.tr.talrolor.common.view.FlikerProgressBar;
import com.tr.talrolor.db.DBManager;
import com.tr.talrolor.db.DbUtil;
import com.tr.talrolor.tools.update.archiver.IUpdateListener;
import com.tr.talrolor.tools.update.archiver.UpdateManager;
import com.tr.talrolor.tools.update.entity.UpdateEntity;
import com.tr.talrolor.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class UpdateActivity extends BaseActivity {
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
    @BindView(R.id.version_info_layout)
    LinearLayout mVersionInfoLayout;
    @BindView(R.id.fliker_rogressBar)
    FlikerProgressBar mFlikerRogressBar;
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
    @BindView(R.id.downall_tv_title)
    TextView mDownallTvTitle;
    @BindView(R.id.downall_tv_notice)
    TextView mDownallTvNotice;
    @BindView(R.id.downall_tv_all)
    TextView mDownallTvAll;
    @BindView(R.id.downall_tv_one)
    TextView mDownallTvOne;
    @BindView(R.id.downall_im_all)
    ImageView mDownallImAll;
    @BindView(R.id.downall_tv_all_layout)
    LinearLayout mDownallTvAllLayout;
    @BindView(R.id.downall_im_one)
    ImageView mDownallImOne;
    @BindView(R.id.downall_tv_one_layout)
    LinearLayout mDownallTvOneLayout;
    @BindView(R.id.downall_info_layout)
    LinearLayout mDownallInfoLayout;
    @BindView(R.id.downall_cancel)
    Button mDownallCancel;
    @BindView(R.id.downall_now)
    Button mDownallNow;
    @BindView(R.id.downall_btn_layout)
    LinearLayout mDownallBtnLayout;
    @BindView(R.id.download_info_num)
    TextView mDownloadInfoNum;

    /**
     * Parsed with Gson from the "LoginData" preference; its tenant id is used when recording a
     * module version after an SQL file runs.
     */
    private DataBean loginData;
    /**
     * Selects the mode, read from the "type" extra with default 0: 0 is a resource prompt, 1 is
     * the all-or-one choice panel, 2 opens an app download link and 3 collects per-module results
     * for doInstructionsFinish.
     */
    private int mType;
    /**
     * Compared with "isForce" or "notForce" to decide whether the cancel button is hidden; in type
     * 1 it is also shown as the label of the single-module option.
     */
    private String mComName;

    private List<UpdateEntity> entities;
    /**
     * tagPostion is the index in entities currently being downloaded, and tagCount is how many
     * entries will be processed. Chaining goes on while tagCount > tagPostion + 1. For example,
     * with 3 entries and tagCount 3, indices 0, 1 and 2 are processed, and after index 2 the check
     * 3 > 3 fails and the activity finishes.
     */
    private int tagCount, tagPostion;
    private PrefUtils prefUtils;

    // 权限控制
    private PermissionControl mPermission;
    /**
     * Request code passed to the permission helper and matched again in
     * onRequestPermissionsResult.
     */
    private final int SDPERMISSION = 2;

    /**
     * Created fresh only when the type 3 download button is tapped, and filled by
     * doInstructionsFinish with one entry per parent id.
     */
    private List<InstructionsBackDto> instructionsBackDtos;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_update;
    }

    @Override
    public void initView() {
        // Starting at 0 makes the progress counter read 1/N and makes the first download use the
        // first entity.
        tagPostion = 0;
        prefUtils = PrefUtils.getInstance(this);
        // All buttons and option layouts route to this activity's onClick, which dispatches on the
        // view id.
        mBtnCancle.setOnClickListener(this);
        mBtnDownload.setOnClickListener(this);
        mDownloadExit.setOnClickListener(this);
        mDownloadRetry.setOnClickListener(this);
        mDownallTvAllLayout.setOnClickListener(this);
        mDownallTvOneLayout.setOnClickListener(this);
        mDownallCancel.setOnClickListener(this);
        mDownallNow.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loginData = new Gson().fromJson(PrefUtils.getInstance(this).getString("LoginData"), DataBean.class);
        Intent intent = getIntent();
        mType = intent.getIntExtra("type", 0);
        mComName = intent.getStringExtra("comname");
        // Unchecked cast of the serialized extra; size() is called on it right away, so the caller
        // must always supply this extra.
        entities = (List<UpdateEntity>) intent.getSerializableExtra("entities");
        tagCount = entities.size();

        // 权限控制
        mPermission = new PermissionControl(this);
        mVersionTvTitle.setText("更新提醒");
        // Counter text such as "1/4", meaning the first of four packages; types 1 and 2 rewrite it
        // after forcing tagCount to 1.
        mDownloadInfoNum.setText((tagPostion + 1) + "/" + tagCount);
        switch (mType) {
            case 0://资源更新
                mDownallInfoLayout.setVisibility(View.GONE);
                mVersionInfoLayout.setVisibility(View.VISIBLE);
                mDownloadInfoLayout.setVisibility(View.GONE);
                if (entities != null && entities.size() > 0) {
                      mVersionInfo.setText("发现新的资源包需要更新");
                }
                if ("isForce".equals(mComName))
                    mBtnCancle.setVisibility(View.GONE);
                break;
            case 1://全局更新

                // Type 1 starts with the single-module option, so only entities[0] is processed
                // unless the user taps the all option, which raises tagCount to entities.size().
                tagCount = 1;
                mDownloadInfoNum.setText((tagPostion + 1) + "/" + tagCount);
                mDownallInfoLayout.setVisibility(View.VISIBLE);
                mVersionInfoLayout.setVisibility(View.GONE);
                mDownloadInfoLayout.setVisibility(View.GONE);
                mDownallTvAll.setText("全部功能");
                mDownallTvOne.setText(mComName);
                mDownallTvTitle.setText("请选择下载资源");
                mDownallTvNotice.setText("非WIFI环境下下载，将会消耗您的手机4G流量");
                break;
            case 2://更新app

                tagCount = 1;
                mDownloadInfoNum.setText((tagPostion + 1) + "/" + tagCount);
                mDownallInfoLayout.setVisibility(View.GONE);
                mVersionInfoLayout.setVisibility(View.VISIBLE);
                mDownloadInfoLayout.setVisibility(View.GONE);
                // Unlike types 0 and 3, type 2 hides cancel unless the name is exactly "notForce",
                // so a missing name also forces the update.
                if (!"notForce".equals(mComName))
                    mBtnCancle.setVisibility(View.GONE);
                if (entities != null && entities.size() > 0) {
                    mVersionInfo.setText("发现新的App版本，为了不影响您的使用"
                            + "\n点击立即更新进行更新");
                }
                break;
            case 3:
                mDownallInfoLayout.setVisibility(View.GONE);
                mVersionInfoLayout.setVisibility(View.VISIBLE);
                mDownloadInfoLayout.setVisibility(View.GONE);
                if (entities != null && entities.size() > 0) {
                    mVersionInfo.setText("发现补丁需要更新，为了不影响您的使用"
                            + "\n点击立即更新进行更新");
                }
                if ("isForce".equals(mComName))
                    mBtnCancle.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The same listener instance is passed to every doDownLoad call, so its end-of-unpack callback
     * is what moves on to the next entry.
     */
    private IUpdateListener archiverListener = new IUpdateListener() {
        @Override
        public void onDownLoadStart() {
            // Clears progress left over from the previous package before a new download reports.
            mFlikerRogressBar.reset();
            LogUtils.i("onDownLoadStart");
        }

        @Override
        public void onDownLoading(int postion) {
            mFlikerRogressBar.setProgress(postion);
        }

        @Override
        public void onDownLoadEnd() {
            LogUtils.i("onDownLoadEnd");
        }

        @Override
        public void onStartArchiver() {
            mFlikerRogressBar.reset();
            mProgressInfo.setText("正在解压...");
            LogUtils.i("onStartArchiver");
        }

        @Override
        public void onProgressArchiver(int current, int total) {
            // Converts the unpacked count to a percentage with float division, so an integer
            // quotient does not truncate it to 0. For example, current 30 and total 120 give 30 /
            // 120.0 * 100 = 25.
            mFlikerRogressBar.setProgress((int) (current / Float.parseFloat(total + "") * 100));
        }

        @Override
        public void onEndArchiver() {
            mFlikerRogressBar.reset();
            mProgressInfo.setText("解压完成");
            // tagPostion only advances right before the next download starts, so this is the
            // entity that was just unpacked.
            UpdateEntity updateEntity=entities.get(tagPostion);
            if (mType != 3) {
                // The SQL file is looked up under the server path and named by the module version.
                // Types 0, 1 and 2 all take this branch.
                boolean res = DbUtil.executeSql(MyApplication.getInstance().getServerPath() + updateEntity.getModuleVersion() + ".sql");
                LogUtils.i("执行sql文件" + res);
                // The module version is written to the database only when the SQL file ran
                // successfully.
                if (res) {
                    DBManager db = new DBManager();
                    String doSql = AppConfig.getVersionSql(loginData.getTenantId()+"",updateEntity.getModuleId(),updateEntity.getModuleVersion());
                    db.execSiMSQL(doSql);
                }
                // The unpacked SQL files are removed whether or not execution succeeded.
                DbUtil.deleteSql(MyApplication.getInstance().getServerPath());
                if (tagCount > tagPostion + 1) {
                    // If the permission check returns false, tagPostion is not advanced and no
                    // further download starts from here.
                    if (isGetPermission()) {
                        tagPostion += 1;
                        mDownloadInfoNum.setText((tagPostion + 1) + "/" + tagCount);
                        mVersionInfoLayout.setVisibility(View.GONE);
                        mDownloadInfoLayout.setVisibility(View.VISIBLE);
                        mDownloadBtnLayout.setVisibility(View.GONE);
                        mProgressInfo.setText("资源正在下载中...");
                        UpdateManager.getInstance().doDownLoad(UpdateActivity.this, entities.get(tagPostion), archiverListener);
                    }
                } else {
                    //普通更新刷新工作台
                    EventBus.getDefault().post(new DataRefreshEvent("13", "MainFragment"));
                    finish();
                }
            }else {
                // Type 3 skips SQL execution and instead records the result and continues the
                // chain there.
                doInstructionsFinish(updateEntity);
            }
            LogUtils.i("onEndArchiver");
        }

        @Override
        public void onError(int type) {
            LogUtils.i("onError-"+type);
            // Only the storage and network codes change the message; any other code leaves the
            // current text while still showing the exit and retry buttons.
            switch (type){
                case UpdateManager.ERROR_STORAGE:
                    mProgressInfo.setText("存储空间不足，请清理后重试");
                    break;
                case UpdateManager.ERROR_NETWORK:
                    mProgressInfo.setText("网络连接断开，请重试");
                    break;
            }
            mDownloadBtnLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void dataRefresh(DataRefreshEvent event) {

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the id switch here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancle:
                if (mType == 0 && "notForce".equals(mComName)) {
                }
                // Cancel only closes the activity; nothing is downloaded or recorded.
                finish();
                break;

            case R.id.btn_download:
                switch (mType) {
                    case 0:
                        if (isGetPermission()) {
                            mDownallInfoLayout.setVisibility(View.GONE);
                            mVersionInfoLayout.setVisibility(View.GONE);
                            // Switches from the prompt to the progress panel and hides exit and
                            // retry until onError shows them again.
                            mDownloadInfoLayout.setVisibility(View.VISIBLE);
                            mDownloadBtnLayout.setVisibility(View.GONE);
                            mProgressInfo.setText("正在下载更新包...");
                            UpdateManager.getInstance().doDownLoad(this, entities.get(tagPostion), archiverListener);
                        }
                        break;
                    case 2:
                        // Only the first entity is used. Its path must start with "http" to be
                        // handed to an ACTION_VIEW intent; otherwise a toast is shown and the
                        // activity stays open.
                        if (tagCount > 0 && entities.get(0).getFilePath().startsWith("http")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(entities.get(0).getFilePath());
                            intent.setData(content_url);
                            startActivity(intent);
                        } else {
                            ToastUtils.showShort(this, "App更新数据有误");
                        }
                        break;
                    case 3:
                        if (isGetPermission()) {
                            // Resetting the list here means that only packages from this run are
                            // reported in the final event.
                            instructionsBackDtos = new ArrayList<>();
                            mDownallInfoLayout.setVisibility(View.GONE);
                            mVersionInfoLayout.setVisibility(View.GONE);
                            mDownloadInfoLayout.setVisibility(View.VISIBLE);
                            mDownloadBtnLayout.setVisibility(View.GONE);
                            mProgressInfo.setText("正在下载更新包...");
                            UpdateManager.getInstance().doDownLoad(this, entities.get(tagPostion), archiverListener);
                        }
                        break;
                }
                break;
            case R.id.download_exit:
                // Exits the whole app through AppManager rather than closing just this screen.
                AppManager.getInstance().AppExit(UpdateActivity.this, false);
                break;
            case R.id.download_retry:
                if (isGetPermission()) {
                    // Retries the entity at the current tagPostion, so packages already completed
                    // are not downloaded again and collected results are kept.
                    mProgressInfo.setText("正在下载更新包...");
                    mDownloadBtnLayout.setVisibility(View.GONE);
                    UpdateManager.getInstance().doDownLoad(this, entities.get(tagPostion), archiverListener);
                }
                break;

            case R.id.downall_tv_all_layout:
                mDownallTvAllLayout.setBackgroundResource(R.drawable.red_line_bg);
                mDownallTvOneLayout.setBackgroundResource(R.drawable.gray_line_bg);
                mDownallImOne.setImageResource(R.drawable.update_dialog_box_gray);
                mDownallImAll.setImageResource(R.drawable.update_dialog_all_red);
                mDownallTvAll.setTextColor(getResources().getColor(R.color.red));
                mDownallTvOne.setTextColor(getResources().getColor(R.color.gray));
                // The all option processes every entity, for example 5 entities giving a counter
                // of "1/5".
                tagCount = entities.size();
                mDownloadInfoNum.setText((tagPostion + 1) + "/" + tagCount);
                break;
            case R.id.downall_tv_one_layout:
                mDownallTvAllLayout.setBackgroundResource(R.drawable.gray_line_bg);
                mDownallTvOneLayout.setBackgroundResource(R.drawable.red_line_bg);
                mDownallImOne.setImageResource(R.drawable.update_dialog_box_red);
                mDownallImAll.setImageResource(R.drawable.update_dialog_all_gray);
                mDownallTvAll.setTextColor(getResources().getColor(R.color.gray));
                mDownallTvOne.setTextColor(getResources().getColor(R.color.red));
                // The single option processes only the entity at index 0.
                tagCount = 1;
                mDownloadInfoNum.setText((tagPostion + 1) + "/" + tagCount);
                break;
            case R.id.downall_cancel:
                finish();
                break;
            case R.id.downall_now:
                if (isGetPermission()) {
                    mDownallInfoLayout.setVisibility(View.GONE);
                    mVersionInfoLayout.setVisibility(View.GONE);
                    mDownloadInfoLayout.setVisibility(View.VISIBLE);
                    mDownloadBtnLayout.setVisibility(View.GONE);
                    mProgressInfo.setText("正在下载更新包...");
                    // Starts the chain from tagPostion with the tagCount chosen by the two option
                    // layouts.
                    UpdateManager.getInstance().doDownLoad(this, entities.get(tagPostion), archiverListener);
                }
                break;
        }
    }

    /**
     * 协同更新完成执行命令,处理后台回调参数
     * @param updateEntity
     */
    private void doInstructionsFinish(UpdateEntity updateEntity) {
        // Holds the index of a result whose uid equals the entity's parent id, or -1. The loop
        // does not break, so the last match wins.
        int isCantant=-1;
        for (int i=0;i<instructionsBackDtos.size();i++){
            if (updateEntity.getpId().equals(instructionsBackDtos.get(i).getUid())){
                isCantant=i;
            }
        }
        if (isCantant>=0){
            // Adds a child marked with state "1" to the existing result for this parent. Removing
            // and re-inserting at the same index keeps the list order unchanged.
            InstructionsBackDto dto=instructionsBackDtos.get(isCantant);
            List<InstructionsBackDto.DataBean> datas=dto.getData();
            InstructionsBackDto.DataBean childbean=new InstructionsBackDto.DataBean();
            childbean.setChildId(updateEntity.getModuleId());
            childbean.setState("1");
            datas.add(childbean);
            dto.setData(datas);
            instructionsBackDtos.remove(isCantant);
            instructionsBackDtos.add(isCantant,dto);
        }else {
            // The first completed module for a parent creates a new result with utype "5" and a
            // one-element child list.
            InstructionsBackDto dto=new InstructionsBackDto();
            List<InstructionsBackDto.DataBean> datas=new ArrayList<>();
            dto.setUid(updateEntity.getpId());
            dto.setUtype("5");
            InstructionsBackDto.DataBean childbean=new InstructionsBackDto.DataBean();
            childbean.setChildId(updateEntity.getModuleId());
            childbean.setState("1");
            datas.add(childbean);
            dto.setData(datas);
            instructionsBackDtos.add(dto);
        }

        // Same continuation rule as onEndArchiver: advance and download the next entity, or finish
        // once the last one is done.
        if (tagCount > tagPostion + 1) {
            if (isGetPermission()) {
                tagPostion += 1;
                mDownloadInfoNum.setText((tagPostion + 1) + "/" + tagCount);
                mVersionInfoLayout.setVisibility(View.GONE);
                mDownloadInfoLayout.setVisibility(View.VISIBLE);
                mDownloadBtnLayout.setVisibility(View.GONE);
                mProgressInfo.setText("资源正在下载中...");
                UpdateManager.getInstance().doDownLoad(UpdateActivity.this, entities.get(tagPostion), archiverListener);
            }
        } else {
            //協同更新刷新工作台
            EventBus.getDefault().post(new DataRefreshEvent("15",null,instructionsBackDtos,"MainFragment"));
            finish();
        }
    }

    public boolean isGetPermission() {
        // Asks the permission helper about read and write external storage under request code
        // SDPERMISSION. Every download start in this class proceeds only when this returns true.
        boolean sdPermission = mPermission.isGetSDPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, SDPERMISSION);
        return sdPermission;
    }

    /**
     * 权限申请回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked. On denial the helper's questSDPermission is
        // called again, and nothing here restarts the download, so the user must tap again.
        if (requestCode == SDPERMISSION) {//判断权限申请请求码
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {//如果请求未成功
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mPermission.questSDPermission();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key means the screen can be left only through its own buttons or
            // by finishing after the last package.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
