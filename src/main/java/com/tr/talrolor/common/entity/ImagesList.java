/*
 * Holds a callback string and a list of ImagesBean entries, each describing one image by type,
 * sort position, URL and URL type.
 */
package com.tr.talrolor.common.entity;

import java.io.Serializable;
import java.util.List;

public class ImagesList implements Serializable{

    /**
     * callback : android.callMethod
     */

    private String callback;
    /**
     * Null until set, with no empty-list default.
     */
    private List<ImagesBean> images;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    public static class ImagesBean {
        /**
         * Leaves the strings null and imageSort at 0.
         */
        public ImagesBean() {
        }

        /**
         * Assigns the four values as given, with no checks; for example new ImagesBean("1", 1,
         * url, "1") matches the sample values documented below.
         */
        public ImagesBean(String imageType, int imageSort, String imageUrl, String urlType) {
            this.imageType = imageType;
            this.imageSort = imageSort;
            this.imageUrl = imageUrl;
            this.urlType = urlType;
        }

        /**
         * imageType : 1
         * imageSort : 1
         * urlType : 1
         */

        private String imageType;
        /**
         * Primitive int, so an unset sort is 0 rather than null.
         */
        private int imageSort;
        private String imageUrl;
        private String urlType;

        public String getImageType() {
            return imageType;
        }

        public void setImageType(String imageType) {
            this.imageType = imageType;
        }

        public int getImageSort() {
            return imageSort;
        }

        public void setImageSort(int imageSort) {
            this.imageSort = imageSort;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrlType() {
            return urlType;
        }

        public void setUrlType(String urlType) {
            this.urlType = urlType;
        }
    }
}
