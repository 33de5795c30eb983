/*
 * Holds the family members of one client as a list of FamilyMenberList entries. Each entry mixes
 * fields that can be both read and written, such as name, relation and birthday, with write-only
 * ones. photo, the province, city and county codes, and fullAddress have only setters, while the
 * matching district names have both a getter and a setter. The code and the name of each district
 * level are separate fields that nothing links, so a caller choosing a district must set both.
 * Every field is a String and starts null.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Family members of one client. birthday is epoch milliseconds as text; photo is a new portrait
 * as Base64.
 */
public class FamilyMbList extends Bean {

    /**
     * familyList stays null when no list was given, so callers must check it before looping.
     */
    private List<FamilyMenberList> familyList;

    public List<FamilyMenberList> getFamilyList() {
        return familyList;
    }

    public static class FamilyMenberList extends Bean {

        /**
         * uid can be set from code as well as read.
         */
        private String uid;
        private String name;
        private String relation;
        private String gender;
        /**
         * birthday stays text; turning it into a date is left to the caller, and a non-numeric
         * value is not caught here.
         */
        private String birthday;
        private String mobile;
        private String certiCode;
        private String profession;
        /**
         * yearIncome is text too, and no unit or range is enforced here.
         */
        private String yearIncome;
        private String note;
        /**
         * address is a free-text field separate from the district fields and from fullAddress
         * below; no setter updates one from another.
         */
        private String address;
        /**
         * familyHeadPortrait is the portrait that can be read back, while photo can only be
         * written; the two fields never share a value here.
         */
        private String familyHeadPortrait;
        private String photo;
        /**
         * provinceCode, cityCode and countyCode have only setters, so code here can send them but
         * cannot read them back, while the matching names have getters.
         */
        private String provinceCode;
        private String provinceName;
        private String cityCode;
        private String cityName;
        private String countyCode;
        private String countyName;
        private String fullAddress;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCertiCode() {
            return certiCode;
        }

        public void setCertiCode(String certiCode) {
            this.certiCode = certiCode;
        }

        public String getProfession() {
            return profession;
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }

        public String getYearIncome() {
            return yearIncome;
        }

        public void setYearIncome(String yearIncome) {
            this.yearIncome = yearIncome;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getFamilyHeadPortrait() {
            return familyHeadPortrait;
        }

        public void setFamilyHeadPortrait(String familyHeadPortrait) {
            this.familyHeadPortrait = familyHeadPortrait;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setCountyCode(String countyCode) {
            this.countyCode = countyCode;
        }

        public String getCountyName() {
            return countyName;
        }

        public void setCountyName(String countyName) {
            this.countyName = countyName;
        }

        public void setFullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
        }
    }
}
