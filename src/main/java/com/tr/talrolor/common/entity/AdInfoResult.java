package com.tr.talrolor.common.entity;

/**
 * Splash ad: image address, link target and whether a tap follows the link ("1").
 */
public class AdInfoResult extends Result {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pageImgSrc;
        private String pageHref;
        private String clickable;

        public String getPageImgSrc() {
            return pageImgSrc;
        }

        public String getPageHref() {
            return pageHref;
        }

        public String getClickable() {
            return clickable;
        }
    }
}
