/*
 * Models policy reminders as data → policyList. Each entry ties a reminder to a client through
 * customerId and customerName, and names the insurance, its time, whether the reminder was sent,
 * and the number of days left.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Policy reminders. insureTime is epoch milliseconds; sDate is the days until it; isSend "0"
 * means the reminder is not sent yet.
 */
public class PolicyRemind extends Bean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends Bean {

        private List<PolicyListBean> policyList;

        public List<PolicyListBean> getPolicyList() {
            // The list is null unless assigned, so guard it before iterating.
            return policyList;
        }

        public static class PolicyListBean extends Bean {

            private String _id;
            private String customerId;
            private String customerName;
            private String insureName;
            private long insureTime;
            /**
             * isSend is text, so test it with "0".equals(isSend); that form is null-safe, while
             * calling isSend.equals("0") throws on null.
             */
            private String isSend;
            /**
             * A value of 3 means three days ahead. Being an int, an unassigned field also reads 0,
             * so a missing value cannot be told apart from 0.
             */
            private int sDate;

            public String get_id() {
                return _id;
            }

            public String getCustomerId() {
                return customerId;
            }

            public String getCustomerName() {
                return customerName;
            }

            public String getInsureName() {
                return insureName;
            }

            public long getInsureTime() {
                return insureTime;
            }

            public String getIsSend() {
                return isSend;
            }

            /**
             * The getter is spelled getSDate, with a capital S.
             */
            public int getSDate() {
                return sDate;
            }
        }
    }
}
