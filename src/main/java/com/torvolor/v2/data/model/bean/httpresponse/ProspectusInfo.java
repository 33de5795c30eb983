/*
 * Lists one client's plan books under customerInfo, each with an _id, a plan name, a creation time
 * and the insured person. It matches PlanBookHistory except for the type used for the insured
 * person.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Plan books of one client. createTime is epoch milliseconds.
 */
public class ProspectusInfo extends Bean {

    private List<PlanBookList> customerInfo;

    public List<PlanBookList> getCustomerInfo() {
        return customerInfo;
    }

    public static class PlanBookList extends Bean {

        private String _id;
        private String planName;
        private long createTime;
        /**
         * The insured person reuses InsuranceListInfo.PolicyList.InsuredInfo, so any change to
         * that class also changes how this response is read.
         */
        private InsuranceListInfo.PolicyList.InsuredInfo insureInfo;

        /**
         * The getter keeps the leading underscore of the field _id.
         */
        public String get_id() {
            return _id;
        }

        public String getPlanName() {
            return planName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public InsuranceListInfo.PolicyList.InsuredInfo getInsureInfo() {
            return insureInfo;
        }
    }
}
