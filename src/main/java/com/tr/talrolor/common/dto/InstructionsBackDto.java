package com.tr.talrolor.common.dto;

import java.util.List;

/**
 * Result of one server instruction, sent back with S171014: one DataBean per child item.
 */
public class InstructionsBackDto {
    private String uid;
    private String utype;
    private List<DataBean> data;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * state "1" success or "0" failure with desc; md5, fileData/fileType and filePath carry the
     * answers of the MD5 and file instructions.
     */
    public static class DataBean {
        private String childId;
        private String state;
        private String desc;
        private String md5;
        private String filePath;
        private String fileData;
        private String fileType;

        public void setChildId(String childId) {
            this.childId = childId;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setFileData(String fileData) {
            this.fileData = fileData;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }
    }
}
