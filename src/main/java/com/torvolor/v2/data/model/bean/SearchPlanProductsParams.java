/*
 * Holds eight string fields and two string lists as a Bean, so printing and merging come from
 * Bean's reflection helpers.
 */
package com.torvolor.v2.data.model.bean;

import java.util.List;

/**
 * Has no logic of its own; each private field has a plain getter and setter.
 */
public class SearchPlanProductsParams extends Bean {
    /**
     * A String rather than a number, so fillIfNull treats an empty incoming value as absent and
     * keeps the old one.
     */
    private String pageNum;
    private String pageSize;
    private String productCompany;
    private String isMain;
    private String sexFlag;
    private String age;
    private String salesWay;
    private String minPremium;

    /**
     * Under fillIfNull an empty incoming list keeps the old one, and a non-empty one replaces it
     * wholesale instead of adding elements.
     */
    private List<String> productId;
    private List<String> skipProduct;

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getProductCompany() {
        return productCompany;
    }

    public void setProductCompany(String productCompany) {
        this.productCompany = productCompany;
    }

    public String getIsMain() {
        return isMain;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }

    public String getSexFlag() {
        return sexFlag;
    }

    public void setSexFlag(String sexFlag) {
        this.sexFlag = sexFlag;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSalesWay() {
        return salesWay;
    }

    public void setSalesWay(String salesWay) {
        this.salesWay = salesWay;
    }

    public String getMinPremium() {
        return minPremium;
    }

    public void setMinPremium(String minPremium) {
        this.minPremium = minPremium;
    }

    public List<String> getProductId() {
        return productId;
    }

    public void setProductId(List<String> productId) {
        // Stores the caller's list without copying, so later changes to that list show through
        // here.
        this.productId = productId;
    }

    public List<String> getSkipProduct() {
        return skipProduct;
    }

    public void setSkipProduct(List<String> skipProduct) {
        this.skipProduct = skipProduct;
    }
}
