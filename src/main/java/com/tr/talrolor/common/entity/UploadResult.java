package com.tr.talrolor.common.entity;

import java.util.List;

/**
 * Reply to an image upload: the parts with the address each image got.
 */
public class UploadResult extends Result {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ImagePartsBean> imageParts;

        public List<ImagePartsBean> getImageParts() {
            return imageParts;
        }

        public static class ImagePartsBean {
            private String imageType;
            private int imageSort;
            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
