/*
 * Response of the collected-article list, nested as data, then dataList, then one entry per
 * article with a collect time and a favorite holding the article fields. No field has a setter, so
 * values arrive only through reflective parsing. Any level stays null when its key is missing, so
 * a caller walking from data to dataList to favorite must check each step.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Articles the user collected. timeString is the collect time already formatted by the server.
 */
public class ArticalCollection extends Bean {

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

            private String timeString;
            private FavoriteBean favorite;

            public String getTimeString() {
                return timeString;
            }

            public FavoriteBean getFavorite() {
                return favorite;
            }

            /**
             * Article fields of one collected entry; uid identifies the article, and imgUrl and
             * lableImgUrl are two separate image addresses.
             */
            public static class FavoriteBean extends Bean {

                private String uid;
                private String title;
                private String imgUrl;
                private String lableImgUrl;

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
            }
        }
    }
}
