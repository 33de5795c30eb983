/*
 * Result subtype carrying a list of ProductEntity items under the name resources rather than data.
 */
package com.tr.talrolor.common.entity;

import java.util.List;

public class ProductDownLoadResult extends Result {
    private List<ProductEntity> resources;

    public List<ProductEntity> getResources() {
        return resources;
    }

    public void setResources(List<ProductEntity> resources) {
        this.resources = resources;
    }
}
