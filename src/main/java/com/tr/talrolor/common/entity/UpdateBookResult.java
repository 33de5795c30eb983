/*
 * Describes the book-sync reply as read by Gson: the header comes from Result, and data holds the
 * new syncTime and a list of changed items. Every field has a getter only, so values come only
 * from parsing.
 */
package com.tr.talrolor.common.entity;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * Book changes since syncTime. Each item's data stays raw JSON, so toString gives the stored text.
 */
public class UpdateBookResult extends Result {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A long, so a reply without syncTime reads as 0.
         */
        private long syncTime;
        private List<DataListBean> dataList;

        public long getSyncTime() {
            return syncTime;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean {
            private String id;
            private String op;
            /**
             * Kept as a JsonElement, so it may hold an object, array or primitive, and no fields
             * are checked.
             */
            private JsonElement data;

            public String getId() {
                return id;
            }

            public String getOp() {
                return op;
            }

            public JsonElement getData() {
                return data;
            }
        }
    }
}
