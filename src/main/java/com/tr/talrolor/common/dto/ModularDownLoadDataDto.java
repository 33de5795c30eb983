package com.tr.talrolor.common.dto;

import java.util.List;

/**
 * Asks for the packages of the given modules (opt "package").
 */
public class ModularDownLoadDataDto {
    private String appVersion;
    private String opt;
    private List<String> comIds;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public void setComIds(List<String> comIds) {
        this.comIds = comIds;
    }
}
