/*
 * Lists the plan books made for clients under customerInfo. Each item carries an _id, a plan name,
 * a creation time and a nested InsureInfo describing the insured person. ProspectusInfo has the
 * same shape, except that it types the insured person with InsuranceListInfo's class.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Plan books made for clients. createTime is epoch milliseconds.
 */
public class PlanBookHistory extends Bean {

    private List<PlanBookHisItem> customerInfo;

    public List<PlanBookHisItem> getCustomerInfo() {
        return customerInfo;
    }

    public static class PlanBookHisItem extends Bean {

        private String _id;
        private String planName;
        /**
         * Milliseconds do not fit in an int, so this is a long.
         */
        private long createTime;
        private InsureInfo insureInfo;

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

        public InsureInfo getInsureInfo() {
            return insureInfo;
        }

        /**
         * The insured person of the plan.
         */
        public static class InsureInfo extends Bean {

            private String name;
            /**
             * Age and gender are text, so comparing ages requires a parse, which fails on empty
             * input.
             */
            private String age;
            private String gender;

            public String getName() {
                return name;
            }

            public String getAge() {
                return age;
            }

            public String getGender() {
                return gender;
            }
        }
    }
}
