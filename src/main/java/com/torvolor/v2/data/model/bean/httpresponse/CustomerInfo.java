/*
 * Holds the agent's client list. Each CustomerList entry extends IndexEntity, and its getName and
 * setName override those of IndexEntity so that they use this class's own name field. Besides the
 * server fields, each entry carries two flags kept on the phone, check and choose, which start
 * false and change only through their setters. The nested AddressInfo is a separate object reached
 * through getAddressInfo, and it stays null unless it is set or parsed.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;
import com.torvolor.v2.ui.widgets.IndexableStickyListView.IndexEntity;

import java.util.List;

/**
 * Client list of the agent.
 */
public class CustomerInfo extends Bean {

    /**
     * customerList stays null when the response has no list, so callers must check it before
     * iterating.
     */
    private List<CustomerList> customerList;

    public List<CustomerList> getCustomerList() {
        return customerList;
    }

    /**
     * One client. birthday is epoch milliseconds as text; contactValue holds the phone numbers.
     * check and choose are only kept on the phone: picked for import, and already a client.
     */
    public static class CustomerList extends IndexEntity {

        /**
         * _id can be set from code as well as parsed, unlike age, which has no setter.
         */
        private String _id;
        private String name;
        private String gender;
        /**
         * age has only a getter, so code here cannot change it; it gets a value only from parsed
         * data.
         */
        private String age;
        private String birthday;
        private String certiCode;
        /**
         * setContactValue stores the caller's list reference itself, so later changes to that list
         * also show up here.
         */
        private List<String> contactValue;
        private String emailCode;
        private String income;
        private String maritalStatus;
        private String occupation;
        private String remark;
        private String headPortrait;
        /**
         * photo can be set, but it cannot be read back through this class.
         */
        private String photo;
        private AddressInfo addressInfo;
        /**
         * check and choose are primitives, so they start false for every parsed or newly built
         * entry.
         */
        private boolean check;
        private boolean choose;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * These overrides make code that holds the entry as an IndexEntity read and write this
         * class's name field.
         */
        @Override
        public String getName() {
            return name;
        }

        @Override
        public void setName(String name) {
            this.name = name;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getAge() {
            return age;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getCertiCode() {
            return certiCode;
        }

        public void setCertiCode(String certiCode) {
            this.certiCode = certiCode;
        }

        public List<String> getContactValue() {
            return contactValue;
        }

        public void setContactValue(List<String> contactValue) {
            this.contactValue = contactValue;
        }

        public String getEmailCode() {
            return emailCode;
        }

        public void setEmailCode(String emailCode) {
            this.emailCode = emailCode;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getMaritalStatus() {
            return maritalStatus;
        }

        public void setMaritalStatus(String maritalStatus) {
            this.maritalStatus = maritalStatus;
        }

        public String getOccupation() {
            return occupation;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public AddressInfo getAddressInfo() {
            return addressInfo;
        }

        public void setAddressInfo(AddressInfo addressInfo) {
            this.addressInfo = addressInfo;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
