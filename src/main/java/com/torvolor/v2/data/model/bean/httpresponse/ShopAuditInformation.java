package com.torvolor.v2.data.model.bean.httpresponse;

/**
 * The shop as last submitted for audit. auditStatus "0" is pending and "2" rejected, with the
 * reason in auditNote; "-1" and "1" allow a new submission.
 */
public class ShopAuditInformation extends ShopInfo {

    private String auditStatus;
    private String auditNote;

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getAuditNote() {
        return auditNote;
    }
}
