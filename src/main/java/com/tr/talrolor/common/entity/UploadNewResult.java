package com.tr.talrolor.common.entity;

/**
 * Reply to the new single-image upload: the address of the stored file.
 */
public class UploadNewResult extends Result {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String localFile;

        public String getLocalFile() {
            return localFile;
        }
    }
}
