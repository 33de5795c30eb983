package com.tr.talrolor.common.entity;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * Changes of one synced table since syncTime. data stays raw JSON, so toString gives the JSON text
 * that is stored in the table.
 */
public class DownCustomerEntity {
    private long syncTime;
    private List<DataBean> dataList;

    public long getSyncTime() {
        return syncTime;
    }

    public List<DataBean> getDataList() {
        return dataList;
    }

    public static class DataBean {
        private String id;
        /**
         * Differs from id when the server gave a locally created row its own id.
         */
        private String newId;
        private String op;
        private JsonElement data;

        public String getId() {
            return id;
        }

        public String getNewId() {
            return newId;
        }

        public String getOp() {
            return op;
        }

        public JsonElement getData() {
            return data;
        }
    }
}
