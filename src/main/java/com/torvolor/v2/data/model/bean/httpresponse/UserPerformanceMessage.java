/*
 * Holds one month of an agent's performance as data: two int target values, plus the total premium
 * and total commission as text.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

/**
 * The agent's performance of one month. A target of 0 means none was taken.
 */
public class UserPerformanceMessage extends Bean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends Bean {

        /**
         * Because the field name starts with "get", its getter is getGetPerformanceTarget.
         */
        private int getPerformanceTarget;
        /**
         * Both targets are ints, so a percentage works out as 30 * 100 / 50 = 60. When the target
         * is 0, that integer division throws ArithmeticException, so check for 0 first.
         */
        private int completePerformanceTarget;
        /**
         * The totals are Strings and must be parsed before any arithmetic.
         */
        private String totalPremium;
        private String totalCommission;

        public int getGetPerformanceTarget() {
            return getPerformanceTarget;
        }

        public int getCompletePerformanceTarget() {
            return completePerformanceTarget;
        }

        public String getTotalPremium() {
            return totalPremium;
        }

        public String getTotalCommission() {
            return totalCommission;
        }
    }
}
