package com.tr.talrolor.common.dto;

import java.util.List;

/**
 * One table of the data sync: the last sync time and the local changes to upload.
 */
public class UpdateCustomerDataDto {
    private String table;
    private long syncTime;
    private List<DataBean> data;

    public void setTable(String table) {
        this.table = table;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String op;
        private String data;

        public void setId(String id) {
            this.id = id;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
