/*
 * Describes one promotion book: its id, title, PDF path in content, cover image, time, and the
 * read and share counts as text.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

/**
 * A promotion book. content is the path of its PDF; time is epoch milliseconds.
 */
public class PromoteBookInfo extends Bean {

    private String uid;
    private String title;
    /**
     * content holds a path to the PDF, not the book text, so open it as a file or URL instead of
     * displaying it.
     */
    private String content;
    private String imgUrl;
    private long time;
    private String readCount;
    /**
     * The counts are Strings, so parse them before adding or comparing.
     */
    private String shareCount;

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public long getTime() {
        return time;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getShareCount() {
        return shareCount;
    }
}
