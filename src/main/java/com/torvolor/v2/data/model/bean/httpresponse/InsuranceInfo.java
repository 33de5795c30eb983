/*
 * Holds one record as a Bean: twenty-one string fields plus two nested objects whose types are
 * declared in InsuranceListInfo. It has no logic beyond getters and setters. Its toString, merge
 * and copy behaviour all come from Bean's reflection over these declared fields.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

public class InsuranceInfo extends Bean {

    /**
     * Kept as raw strings; nothing here parses or checks their format.
     */
    private String payTime;
    private String endTime;
    /**
     * Name kept exactly as written; Bean's toString prints it under this name, and the accessors
     * are get__v and set__v.
     */
    private String __v;
    private String sourceId;
    private String ensureDate;
    /**
     * Held as a String, so under fillIfNull old "100" with new "" stays "100", while old null with
     * new "" becomes "".
     */
    private String payAmt;
    private String payAmtPerYear;
    private String ensureTypeName;
    private String ensureTypeCode;
    private String endDate;
    private String companyPic;
    private String companyCode;
    private String companyName;
    private String insureName;
    private String customerName;
    private String customerId;
    private String brokerMobile;
    private String brokerName;
    private String brokerId;
    /**
     * Name kept with its leading underscore; the accessors are get_id and set_id.
     */
    private String _id;
    private String payType;
    /**
     * In fillIfNull this is merged recursively only if both old and new values extend Bean. When
     * the old value is null, it takes the new reference. A non-Bean new value replaces it.
     */
    private InsuranceListInfo.PolicyList.PolicyHolderInfo policyHolder;
    /**
     * Follows the same merge rules as policyHolder.
     */
    private InsuranceListInfo.PolicyList.InsuredInfo recognizee;

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String get__v() {
        return __v;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getEnsureDate() {
        return ensureDate;
    }

    public void setEnsureDate(String ensureDate) {
        this.ensureDate = ensureDate;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public String getPayAmtPerYear() {
        return payAmtPerYear;
    }

    public void setPayAmtPerYear(String payAmtPerYear) {
        this.payAmtPerYear = payAmtPerYear;
    }

    public String getEnsureTypeName() {
        return ensureTypeName;
    }

    public void setEnsureTypeName(String ensureTypeName) {
        this.ensureTypeName = ensureTypeName;
    }

    public String getEnsureTypeCode() {
        return ensureTypeCode;
    }

    public void setEnsureTypeCode(String ensureTypeCode) {
        this.ensureTypeCode = ensureTypeCode;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCompanyPic() {
        return companyPic;
    }

    public void setCompanyPic(String companyPic) {
        this.companyPic = companyPic;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getInsureName() {
        return insureName;
    }

    public void setInsureName(String insureName) {
        this.insureName = insureName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getBrokerMobile() {
        return brokerMobile;
    }

    public void setBrokerMobile(String brokerMobile) {
        this.brokerMobile = brokerMobile;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Returns the stored reference itself, so changes made through it alter this record's nested
     * object.
     */
    public InsuranceListInfo.PolicyList.PolicyHolderInfo getPolicyHolder() {
        return policyHolder;
    }

    public void setPolicyHolder(InsuranceListInfo.PolicyList.PolicyHolderInfo policyHolder) {
        this.policyHolder = policyHolder;
    }

    public InsuranceListInfo.PolicyList.InsuredInfo getRecognizee() {
        return recognizee;
    }

    public void setRecognizee(InsuranceListInfo.PolicyList.InsuredInfo recognizee) {
        this.recognizee = recognizee;
    }
}
