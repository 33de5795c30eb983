/*
 * Response of the recommended-article list: data holds dataList, and each entry carries the
 * article fields directly rather than inside a favorite as the collected list does. Fields have
 * only getters and are filled by reflective parsing.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Recommended articles. time is epoch milliseconds.
 */
public class ArticalRecommend extends Bean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends Bean {

        private List<DataListBean> dataList;

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean extends Bean {

            private String uid;
            private String title;
            private String imgUrl;
            private String lableImgUrl;
            /**
             * time is a primitive long, so a missing value reads as 0 rather than null.
             */
            private long time;

            public String getUid() {
                return uid;
            }

            public String getTitle() {
                return title;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getLableImgUrl() {
                return lableImgUrl;
            }

            public long getTime() {
                return time;
            }
        }
    }
}
