/*
 * Holds the policy list of one client. Each PolicyList gives an id, the pay and end times, the
 * guarantee type name, the insured name, the holder name and a resource, and only ensureTypeName
 * can be changed from code. Two more nested types, PolicyHolderInfo and InsuredInfo, describe the
 * policy holder and the insured person. They are separate objects that the caller builds and fills
 * on their own.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Policies of one client. Times are epoch milliseconds held as text.
 */
public class InsuranceListInfo extends Bean {

    private List<PolicyList> policyList;

    public List<PolicyList> getPolicyList() {
        return policyList;
    }

    public static class PolicyList extends Bean {

        private String _id;
        /**
         * payTime and endTime are text, so any date calculation needs the caller to parse them; a
         * non-numeric value is not caught here.
         */
        private String payTime;
        private String endTime;
        private String ensureTypeName;
        private String insureName;
        private String policyHolderName;
        private String resource;

        public String get_id() {
            return _id;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getEnsureTypeName() {
            return ensureTypeName;
        }

        public void setEnsureTypeName(String ensureTypeName) {
            this.ensureTypeName = ensureTypeName;
        }

        public String getInsureName() {
            return insureName;
        }

        public String getPolicyHolderName() {
            return policyHolderName;
        }

        public String getResource() {
            return resource;
        }

        /**
         * Holder details can only be written here: the class has setters but no getters.
         */
        public static class PolicyHolderInfo extends Bean {

            private String name;
            private String idNumber;
            private String mobile;

            public void setName(String name) {
                this.name = name;
            }

            public void setIdNumber(String idNumber) {
                this.idNumber = idNumber;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }

        public static class InsuredInfo extends Bean {

            private String name;
            private String idNumber;
            private String mobile;
            /**
             * age and gender have only getters, while relation has only a setter, so each of these
             * values passes through this class in one direction only.
             */
            private String age;
            private String gender;
            private String relation;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIdNumber() {
                return idNumber;
            }

            public void setIdNumber(String idNumber) {
                this.idNumber = idNumber;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getAge() {
                return age;
            }

            public String getGender() {
                return gender;
            }

            public void setRelation(String relation) {
                this.relation = relation;
            }
        }
    }
}
