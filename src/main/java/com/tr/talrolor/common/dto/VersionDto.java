/*
 * Holds an app version string, an opt string and a list of component entries, each entry having
 * comVersion and comId; every setter stores the value as given.
 */
package com.tr.talrolor.common.dto;

import java.util.List;

public class VersionDto {

    private String appVersion;
    private String opt;

    /**
     * Null until setComponents is called, with no empty-list default; the element type is
     * ModuleVersionsBean despite the field name.
     */
    private List<ModuleVersionsBean> components;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public List<ModuleVersionsBean> getComponents() {
        return components;
    }

    public void setComponents(List<ModuleVersionsBean> components) {
        this.components = components;
    }

    public static class ModuleVersionsBean {
        /**
         * comVersion : template版本
         */

        private String comVersion;
        private String comId;

        public String getComVersion() {
            return comVersion;
        }

        public void setComVersion(String comVersion) {
            this.comVersion = comVersion;
        }

        public String getComId() {
            return comId;
        }

        public void setComId(String comId) {
            this.comId = comId;
        }
    }
}
