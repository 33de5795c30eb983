/*
 * Describes one promotion article: its id, title, description, image, time, read count, favorite
 * status and catalog title. The counts and the status are text.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

/**
 * A promotion article. time is epoch milliseconds; favoriteStatus "1" means collected.
 */
public class PromoteArticleInfo extends Bean {

    private String uid;
    private String title;
    private String desc;
    private String imgUrl;
    /**
     * A long, because millisecond values exceed the int range.
     */
    private long time;
    private String readCount;
    /**
     * Test it with "1".equals(favoriteStatus) so that a null status simply reads as not collected.
     */
    private String favoriteStatus;
    private String catalog1Title;

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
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

    public String getFavoriteStatus() {
        return favoriteStatus;
    }

    public String getCatalog1Title() {
        return catalog1Title;
    }
}
