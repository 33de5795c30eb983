/*
 * Result subtype carrying a list of ImagUrlBean items as data, null until set.
 */
package com.tr.talrolor.common.entity;

import java.util.List;

public class UploadImgsResult extends Result {
    private List<ImagUrlBean> data;

    public List<ImagUrlBean> getData() {
        return data;
    }

    public void setData(List<ImagUrlBean> data) {
        this.data = data;
    }
}
