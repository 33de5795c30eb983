/*
 * Callbacks that report a download's start, integer progress, completion, or an error code.
 */
package com.tr.talrolor.tools.update.archiver;

public interface IDownListener {

    /*开始下载*/
    void onDownLoadStart();
    /*正在下载*/
    void onDownLoading(int Progress);
    /*下载结束*/
    void onDownLoadEnd();
    /*下载出错*/
    void onError(int code);
}
