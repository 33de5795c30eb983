/*
 * Result subtype carrying a list of ModularEntity items as data, null until set.
 */
package com.tr.talrolor.common.entity;

import java.util.List;

public class ModularDownLoadResult extends Result {
    private List<ModularEntity> data;

    public List<ModularEntity> getData() {
        return data;
    }

    public void setData(List<ModularEntity> data) {
        this.data = data;
    }
}
