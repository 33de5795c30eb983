/*
 * Shows a PDF whose URL and title come from the launching intent. Each download is cached under
 * the MD5 of its URL in the app's external AppConfig.PDF directory, the same directory
 * AsyncFileCallBack writes downloads into. initData shows a cached file at once or starts a
 * download. A download failure or a render failure switches the screen to the failed state, and
 * reloading downloads the file again.
 */
package com.tr.talrolor.activity;

import android.content.Intent;
import android.text.TextUtils;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.tr.talrolor.AppConfig;
import com.tr.talrolor.common.api.CallBack;
import com.tr.talrolor.common.api.CommonApiClient;
import com.tr.talrolor.common.base.BaseTitleLoadActivity;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.utils.FileUtils;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.utils.MD5Utils;

import java.io.File;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 类描述：PDF阅读
 */
public class PDFActivity extends BaseTitleLoadActivity implements OnErrorListener {
    @BindView(R.id.pdf)
    PDFView   mPDFView;
    private String mTitle;
    private String mUrl;
    private String mPdfName;

    @Override
    protected int getContentResId() {
        return R.layout.activity_pdf;
    }

    @Override
    public void initView() {
        setTitleBarBackgroud("#ffffff");
        setTitleColor("#000000");
        setRightViewGone();
        Intent intent = getIntent();
        mTitle = intent.getStringExtra(AppConfig.TITLE);
        mUrl = intent.getStringExtra(AppConfig.URL);
        if (TextUtils.isEmpty(mTitle)) {
            // A missing title falls back to the agreement string.
            mTitle = getResources().getString(R.string.agreement);
        }
        setTitleText(mTitle);
    }

    @Override
    public void initData() {
        onShowLoading();
        // The hash is both the cache file name and the download name, so the same URL always maps
        // to the same file.
        mPdfName = MD5Utils.getMD5(mUrl);
        File pdfFile = new File(getExternalFilesDir(AppConfig.PDF), mPdfName);
        LogUtils.d("pdfName:", mPdfName + "--" + pdfFile.toString());
        if (FileUtils.isHavePDFFile(pdfFile)) {
            onShowContent();
            showPDFFile(pdfFile);
        } else {
            // mPdfName is passed as the download's file name, so the result lands where the check
            // above will look next time.
            getPDFFile(mPdfName, mUrl);
        }
    }

    private void getPDFFile(String serviceName, String pdfUrl) {
        CommonApiClient.downLoadPDFData(this, pdfUrl, serviceName, new CallBack<File>() {
            @Override
            public void onSuccess(File result) {
                // The screen switches to content before rendering, so a render error reported
                // through onError can still switch it to failed.
                onShowContent();
                showPDFFile(result);
            }
            @Override
            public void onError(String errorCode, String errorMsg) {
                onShowFailed();
            }
        });
    }

    private void showPDFFile(File file) {
        mPDFView.fromFile(file)                 //设置pdf文件地址
                .onError(this)                    //打开pdf文件出现错误监听
                .spacing(2)                         //页面间间隔
                .load();
    }

    @Override
    public void dataRefresh(DataRefreshEvent event) {

    }

    @Override
    public void onError(Throwable t) {
        // Called by PDFView when a file can't be opened, for example an unreadable cached file.
        // The failed state then offers a reload.
        onShowFailed();
    }

    @Override
    protected void onReloadData() {
        onShowLoading();
        // A reload always downloads, even if a cached file exists, and reuses the name computed in
        // initData.
        getPDFFile(mPdfName, mUrl);
    }
}
