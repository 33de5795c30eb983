package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

/**
 * One banner of the scrolling ad bar: its picture and the title shown under it.
 */
public class Ad extends Bean {

    private String picUrl;
    private String adTitle;

    public Ad(String picUrl, String adTitle) {
        this.picUrl = picUrl;
        this.adTitle = adTitle;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }
}
