/*
 * Holds the integer status codes 10000 to 10009 for compression and for the first file copy and
 * delete stages, plus two string keys, as shared constants.
 */
package com.tr.talrolor.common.utils;

public class CompressStatus {

    public static final int START = 10000;//开始
    public static final int HANDLING = 10001;//执行中
    public static final int COMPLETED = 10002;//完成
    public static final int ERROR = 10003;//失败
    public static final String ERROR_COM = "ERROR";//错误
    public static final String PERCENT = "PERCENT";//百分比

    /**
     * ZIP_ERROR and the first-copy and first-delete codes continue the sequence after ERROR, so
     * every integer code here is distinct.
     */
    public static final int ZIP_ERROR = 10004;//更新包ZIP失败


    public static final int FIRST_COPY_START = 10005;//第一次复制文件开始
    public static final int FIRST_COPY_COMPLETED = 10006;//第一次复制文件完成
    public static final int FIRST_COPY_ERROR = 10007;//第一次复制文件失败

    public static final int FIRST_DELETE_FILE_COMPLETED = 10008;//第一次删除文件完成
    public static final int FIRST_DELETE_FILE_ERROR = 10009;//第一次删除文件失败
}
