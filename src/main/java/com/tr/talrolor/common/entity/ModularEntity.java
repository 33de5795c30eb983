package com.tr.talrolor.common.entity;

/**
 * One downloadable module: its id, version and package path.
 */
public class ModularEntity {
    private String comId;
    private String comVersion;
    private String filePath;

    public String getComId() {
        return comId;
    }

    public String getComVersion() {
        return comVersion;
    }

    public String getFilePath() {
        return filePath;
    }
}
