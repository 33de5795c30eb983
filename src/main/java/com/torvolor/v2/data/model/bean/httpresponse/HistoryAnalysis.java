/*
 * Response of past family analyses: data is a list directly, and each entry pairs a familyPlanId
 * and a time with a CustomerBean that gives the client's name and genderCode. All fields have only
 * getters.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Family analyses made by the agent. time is epoch milliseconds.
 */
public class HistoryAnalysis extends Bean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends Bean {

        private String familyPlanId;
        /**
         * time is a primitive long, so a missing value reads as 0.
         */
        private long time;
        private CustomerBean customer;

        public String getFamilyPlanId() {
            return familyPlanId;
        }

        public long getTime() {
            return time;
        }

        public CustomerBean getCustomer() {
            return customer;
        }

        public static class CustomerBean extends Bean {

            private String name;
            private String genderCode;

            public String getName() {
                return name;
            }

            public String getGenderCode() {
                return genderCode;
            }
        }
    }
}
