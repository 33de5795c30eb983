/*
 * Holds a user record as a Bean: many string fields, a nested Account bean, a list of AddressInfo
 * and string constants for status and gender codes. Fields are declared among their accessors,
 * some after the methods that use them. The constants are static, so fillIfNull and fillAll skip
 * them, but toString still prints them with their values.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Bean.fillAll accepts only this type as its source, pairing its fields by position with the
 * receiver's.
 */
public class UserInfo extends Bean {

    /**
     * A nested bean of five string fields. fillIfNull merges it field by field when both records
     * have one, while fillAll replaces it with the source's Account reference.
     */
    public static class Account extends Bean {

        /**
         * Names keep their mixed case and underscores, and the accessors copy them exactly.
         */
        private String coin_COUNT;
        private String usable_AMT;
        private String block_AMT;
        private String total_AMT;
        private String acc_STATUS;

        public String getCoin_COUNT() {
            return coin_COUNT;
        }

        public void setCoin_COUNT(String coin_COUNT) {
            this.coin_COUNT = coin_COUNT;
        }

        public String getUsable_AMT() {
            return usable_AMT;
        }

        public void setUsable_AMT(String usable_AMT) {
            this.usable_AMT = usable_AMT;
        }

        public String getBlock_AMT() {
            return block_AMT;
        }

        public void setBlock_AMT(String block_AMT) {
            this.block_AMT = block_AMT;
        }

        public String getTotal_AMT() {
            return total_AMT;
        }

        public void setTotal_AMT(String total_AMT) {
            this.total_AMT = total_AMT;
        }

        public String getAcc_STATUS() {
            return acc_STATUS;
        }

        public void setAcc_STATUS(String acc_STATUS) {
            this.acc_STATUS = acc_STATUS;
        }
    }

    /**
     * Held as one-character strings; none of these constants uses "2".
     */
    public static final String AUTHSTATUS_NOT = "1";
    public static final String AUTHSTATUS_ALREADY = "3";
    public static final String AUTHSTATUS_ING = "4";
    public static final String AUTHSTATUS_FAILED = "5";

    //M	男
    //F	女
    //W	未知
    public static final String GENDERCODE_MAN = "M";
    public static final String GENDERCODE_WEMEN = "F";
    public static final String GENDERCODE_UNKNOWN = "W";


    /**
     * Plain strings: under fillIfNull a set value changes only when the incoming string is
     * non-empty.
     */
    private String mobile;
    private String name;
    private String nickName;
    private String storeId;
    private String headPortrait;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Reads brokerLevel, which is declared further down; Java lets methods refer to fields
     * declared later in the class.
     */
    public String getBrokerLevel() {
        return brokerLevel;
    }

    public void setBrokerLevel(String brokerLevel) {
        this.brokerLevel = brokerLevel;
    }

    /**
     * companyId is likewise declared after this getter.
     */
    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    /**
     * The parameter is named userHeader but is stored in headPortrait.
     */
    public void setHeadPortrait(String userHeader) {
        this.headPortrait = userHeader;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String regId;

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    private String accId;

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }//代理人编码

    private String regCode;

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    } //分享码

    private String shareCode;

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    //公司ID
    private String companyId;

    //经济人编码
    private String brokerCode;

    public String getBrokerCode() {
        return brokerCode;
    }

    public void setBrokerCode(String brokerCode) {
        this.brokerCode = brokerCode;
    }

    //经济人等级
    private String brokerLevel;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * fillIfNull overwrites a set token only with a non-empty one, while fillAll copies the
     * source's token even when it is null.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The setter doesn't check the value against the GENDERCODE constants; any string is stored.
     */
    private String genderCode;

    public String getGenderCode() {
        return genderCode;
    }

    public void setGenderCode(String genderCode) {
        this.genderCode = genderCode;
    }

    /**
     * fillIfNull replaces this list only with a non-empty one, so an empty incoming list keeps the
     * old entries.
     */
    private List<AddressInfo> addressInfo;

    public List<AddressInfo> getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(List<AddressInfo> addressInfo) {
        this.addressInfo = addressInfo;
    }


    /**
     * Merged recursively by fillIfNull when both records hold an Account; if this one is null, it
     * takes the incoming reference.
     */
    private Account account;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    private String approvedLevel;

    public String getApprovedLevel() {
        return approvedLevel;
    }

    public void setApprovedLevel(String approvedLevel) {
        this.approvedLevel = approvedLevel;
    }

    /**
     * imageName1 and imageName2 are separate fields, each merged on its own.
     */
    private String imageName1;

    public String getImageName1() {
        return imageName1;
    }

    public void setImageName1(String imageName1) {
        this.imageName1 = imageName1;
    }

    private String imageName2;

    public String getImageName2() {
        return imageName2;
    }

    public void setImageName2(String imageName2) {
        this.imageName2 = imageName2;
    }

    private String invitationCode;

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    private String certiType;

    public String getCertiType() {
        return certiType;
    }

    public void setCertiType(String certiType) {
        this.certiType = certiType;
    }

    private String companyName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    //任职资格证书编号
    private String qualificationCode;

    public String getQualificationCode() {
        return qualificationCode;
    }

    public void setQualificationCode(String qualificationCode) {
        this.qualificationCode = qualificationCode;
    }

    private String failedReason;

    public String getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    private String position;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }


    /**
     * Name kept as written; its accessors follow it.
     */
    private String tuiguangfei;

    public String getTuiguangfei() {
        return tuiguangfei;
    }

    public void setTuiguangfei(String tuiguangfei) {
        this.tuiguangfei = tuiguangfei;
    }

    /**
     * Set independently of certiType; neither setter checks the other.
     */
    private String certiCode;

    public String getCertiCode() {
        return certiCode;
    }

    public void setCertiCode(String certiCode) {
        this.certiCode = certiCode;
    }
}
