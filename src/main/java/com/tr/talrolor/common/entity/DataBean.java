package com.tr.talrolor.common.entity;

/**
 * Login data kept in prefs under "LoginData"; only the tenant id is read from it.
 */
public class DataBean {
    private String tenantId;

    public String getTenantId() {
        return tenantId;
    }
}
