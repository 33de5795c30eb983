/*
 * Nests plan books as data, then customerInfo, then one entry per book with a planName, a
 * createTime and the insured person's name, age and gender. The inner beans have only getters, so
 * their values come from parsing.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Plan books of the agent. createTime is epoch milliseconds.
 */
public class HistoryPlanBook extends Bean {

    private DataBean data;

    public static class DataBean extends Bean {

        private List<CustomerInfoBean> customerInfo;

        public static class CustomerInfoBean extends Bean {

            private String planName;
            /**
             * createTime is a primitive long, so a missing value reads as 0 rather than null.
             */
            private long createTime;
            private InsureInfoBean insureInfo;

            public String getPlanName() {
                return planName;
            }

            public long getCreateTime() {
                return createTime;
            }

            public InsureInfoBean getInsureInfo() {
                return insureInfo;
            }

            public static class InsureInfoBean extends Bean {

                private String name;
                /**
                 * age and gender are held as text, not as numbers or codes checked on the phone.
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
}
