/*
 * Request shape for an image upload, holding a list of image parts. Each part carries a path, a
 * type code, a sort position and an imgBase64 string, all stored exactly as set with no
 * validation.
 */
package com.tr.talrolor.common.dto;

import java.util.List;

public class UploadDto {


    private List<ImagePartsBean> imageParts;

    public List<ImagePartsBean> getImageParts() {
        return imageParts;
    }

    public void setImageParts(List<ImagePartsBean> imageParts) {
        this.imageParts = imageParts;
    }

    public static class ImagePartsBean {
        /**
         * imgPath : /12/121/jpg
         * imageType : 1
         * imageSort : 1
         */

        private String imgPath;
        private String imageType;
        /**
         * imageSort is a primitive int, so an unset sort reads as 0 rather than null, unlike the
         * String fields beside it.
         */
        private int imageSort;
        private String imgBase64;

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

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

        public String getImgBase64() {
            return imgBase64;
        }

        public void setImgBase64(String imgBase64) {
            this.imgBase64 = imgBase64;
        }
    }
}
