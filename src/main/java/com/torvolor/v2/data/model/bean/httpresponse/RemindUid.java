package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

/**
 * Id of a reminder notice that was created for sharing.
 */
public class RemindUid extends Bean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends Bean {

        private String uid;

        public String getUid() {
            return uid;
        }
    }
}
