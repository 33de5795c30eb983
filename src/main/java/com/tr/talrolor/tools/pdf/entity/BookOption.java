/*
 * Read-only holder of a book request: the fields have no setters, and implementing Serializable
 * lets the whole object be put into an Intent as an extra.
 */
package com.tr.talrolor.tools.pdf.entity;

import java.io.Serializable;

/**
 * 页面打开或下载书籍的参数（openOrDownLoadBook），也随 Intent 传给 ShowPdfActivity
 */
public class BookOption implements Serializable {
    private String bookId;//书籍id
    private String bookName;//书名
    private String bookUrl;//PDF下载地址
    /**
     * Only 0 and 1 are given a meaning, and callers compare the int directly.
     */
    private int isDownLoad;//0 下载，1 已下载过则直接打开
    private String callback;//下载完成回调
    private int shareFlag;//0 不可分享
    /**
     * Kept as a String, so callers compare it against the text "0" rather than a number.
     */
    private String saleStatus;//"0" 显示停售标识
    private String shareTitle;
    private String shareDesc;
    private String shareUrl;
    private String shareImgUrl;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public int getIsDownLoad() {
        return isDownLoad;
    }

    public String getCallback() {
        return callback;
    }

    public int getShareFlag() {
        return shareFlag;
    }

    public String getSaleStatus() {
        return saleStatus;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }
}
