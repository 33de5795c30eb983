/*
 * Holds the user profile received after login as String fields with plain getters and setters, and
 * inherits Bean's reflective toString, fillIfNull and fillAll. Bean reads
 * getClass().getDeclaredFields(), so those methods see exactly the fields declared here and not
 * the inherited version. Since every field is a String, fillIfNull lets a non-null incoming value
 * replace an existing one only when it is non-empty. For example, old nickName "a" with new ""
 * stays "a", while old null with new "" becomes "".
 */
package com.tr.talrolor.common.entity;

/**
 * 登录后收到的用户信息
 */
public class UserInfo extends Bean {
    /**
     * Adding, removing or retyping a field here changes what the reflective helpers print and
     * merge; a non-String field would take a different branch of fillIfNull.
     */
    private String clientId;//用户标识
    private String saleNo;//营销编码
    private String resInfo;//app资源信息
    private String nickName;//备用字段
    private String scomCode;//公司编码
    private String scomFname;//公司名称
    private String headPortrait;//用户头像地址
    private String genderCode;//用户性别
    /**
     * Null and empty differ here: fillIfNull can replace a null regCode with an empty one, but
     * never overwrites a non-empty regCode with an empty one.
     */
    private String regCode;//登录成功后，注册标示，为空时，表示该手机号没有注册，不为空时，表示是注册号的手机
    private String name;
    private String storeId;
    private String tenantId;
    private String shareCode;
    private String approvedLevel;
    private String tuiguangfei;
    private String mobile;
    private String insuBrokerCode;
    private String regId;
    private String succFlag;//登录成功标示
    private String brokerCode;
    private String accId;
    private String brokerName;
    private String workModel;

    /**
     * toString lists fields in whatever order getDeclaredFields returns them, and the platform
     * does not guarantee that this is declaration order.
     */
    private String userId;
    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSaleNo() {
        return saleNo;
    }

    public void setSaleNo(String saleNo) {
        this.saleNo = saleNo;
    }

    public String getResInfo() {
        return resInfo;
    }

    public void setResInfo(String resInfo) {
        this.resInfo = resInfo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getScomCode() {
        return scomCode;
    }

    public void setScomCode(String scomCode) {
        this.scomCode = scomCode;
    }

    public String getScomFname() {
        return scomFname;
    }

    public void setScomFname(String scomFname) {
        this.scomFname = scomFname;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getGenderCode() {
        return genderCode;
    }

    public void setGenderCode(String genderCode) {
        this.genderCode = genderCode;
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getApprovedLevel() {
        return approvedLevel;
    }

    public void setApprovedLevel(String approvedLevel) {
        this.approvedLevel = approvedLevel;
    }

    public String getTuiguangfei() {
        return tuiguangfei;
    }

    public void setTuiguangfei(String tuiguangfei) {
        this.tuiguangfei = tuiguangfei;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getInsuBrokerCode() {
        return insuBrokerCode;
    }

    public void setInsuBrokerCode(String insuBrokerCode) {
        this.insuBrokerCode = insuBrokerCode;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getSuccFlag() {
        return succFlag;
    }

    public void setSuccFlag(String succFlag) {
        this.succFlag = succFlag;
    }

    public String getBrokerCode() {
        return brokerCode;
    }

    public void setBrokerCode(String brokerCode) {
        this.brokerCode = brokerCode;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public String getWorkModel() {
        return workModel;
    }

    public void setWorkModel(String workModel) {
        this.workModel = workModel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
