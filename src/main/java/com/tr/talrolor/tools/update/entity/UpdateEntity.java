/*
 * Serializable record describing one module update, with a String field and a getter/setter pair
 * for each attribute.
 */
package com.tr.talrolor.tools.update.entity;

import java.io.Serializable;

/**
 * Being Serializable lets instances be passed as an Intent or Bundle extra; every field is a
 * String that stays null until set, and the setters store values unchecked.
 */
public class UpdateEntity implements Serializable {
    private String pId;
    private String moduleVersion;
    private String moduleUpdateDesc;
    private String moduleId;
    private String filePath;
    /**
     * Stored as raw text; nothing here parses it, so its meaning is left to callers.
     */
    private String updateForce;

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    public String getModuleUpdateDesc() {
        return moduleUpdateDesc;
    }

    public void setModuleUpdateDesc(String moduleUpdateDesc) {
        this.moduleUpdateDesc = moduleUpdateDesc;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUpdateForce() {
        return updateForce;
    }

    public void setUpdateForce(String updateForce) {
        this.updateForce = updateForce;
    }
}
