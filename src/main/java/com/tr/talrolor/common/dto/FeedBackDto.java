package com.tr.talrolor.common.dto;

import com.tr.talrolor.common.entity.ImagUrlBean;

import java.util.List;

/**
 * Feedback body: the text and, when images were uploaded first, their addresses.
 */
public class FeedBackDto {
    private String content;
    private List<ImagUrlBean> imgs;

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgs(List<ImagUrlBean> imgs) {
        this.imgs = imgs;
    }
}
