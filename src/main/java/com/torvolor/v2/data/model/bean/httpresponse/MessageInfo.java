/*
 * Carries one page of messages in two levels. data holds one group per catalog code, and each
 * group's dataList holds the messages of that catalog. Each message has an id, title, body text,
 * banner image, target URL and creation time. No setters are shown, so all values are read through
 * getters only.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * A page of messages, grouped by catalog. createTime is in epoch milliseconds.
 */
public class MessageInfo extends Bean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends Bean {

        private String catalog;
        /**
         * An unassigned list is null, so check it before iterating a catalog that may have no
         * messages.
         */
        private List<DataListBean> dataList;

        public String getCatalog() {
            return catalog;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean extends Bean {

            private String msgId;
            private String msgTitle;
            private String msgContent;
            private String msgBanner;
            private String msgUrl;
            /**
             * Held as long because millisecond timestamps exceed the int range: the present time
             * in milliseconds is above 1,700,000,000,000, while an int stops at 2,147,483,647.
             */
            private long createTime;

            public String getMsgId() {
                return msgId;
            }

            public String getMsgTitle() {
                return msgTitle;
            }

            public String getMsgContent() {
                return msgContent;
            }

            public String getMsgBanner() {
                return msgBanner;
            }

            public String getMsgUrl() {
                return msgUrl;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
