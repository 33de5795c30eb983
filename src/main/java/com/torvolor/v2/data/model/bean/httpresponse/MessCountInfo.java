/*
 * Holds the unread message counts returned by the server: data is a list with one DataBean per
 * catalog code, and each DataBean pairs that code with an int count.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Message counts per catalog ("0" activity, "1" system, "2" notice).
 */
public class MessCountInfo extends Bean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends Bean {

        private String catalog;
        /**
         * The count is an int, so it is 0 whenever it is not assigned.
         */
        private int count;

        public String getCatalog() {
            return catalog;
        }

        public int getCount() {
            return count;
        }
    }
}
