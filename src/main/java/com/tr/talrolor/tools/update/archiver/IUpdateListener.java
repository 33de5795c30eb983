/*
 * Callbacks for a download followed by an extraction: start, progress and end for each stage, plus
 * an integer error code.
 */
package com.tr.talrolor.tools.update.archiver;

public interface IUpdateListener {

    /*开始下载*/
    void onDownLoadStart();
    /*正在下载*/
    void onDownLoading(int Progress);
    /*下载结束*/
    void onDownLoadEnd();
    /*解压开始*/
    void onStartArchiver();
    /*解压中*/
    void onProgressArchiver(int Progress,int total);
    /*结束解压*/
    void onEndArchiver();
    /*下载出错*/
    void onError(int code);
}
