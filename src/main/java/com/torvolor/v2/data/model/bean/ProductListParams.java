/*
 * Holds the criteria of a product list request as a small tree: the top object carries paging,
 * promotion and sales-way values, plus one SearchItem of filters and one SortItem of orderings.
 * Callers fill it only through setters, because no field here has a getter, so the values leave
 * the object only through reflective reading such as serialization.
 */
package com.torvolor.v2.data.model.bean;

/**
 * Product list request. Page number and size are Strings; unset criteria stay null and Gson
 * leaves them out.
 */
public class ProductListParams extends Bean {

    /**
     * pageNum and pageSize stay null until set, and nothing here checks that they hold digits or a
     * positive number.
     */
    private String pageNum;
    private String pageSize;
    /**
     * promotion also exists in SearchItem; the two setters write separate fields, and neither one
     * copies its value into the other.
     */
    private String promotion;
    private String salesWay;
    private SearchItem searchItem;
    private SortItem sortItem;

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setSalesWay(String salesWay) {
        this.salesWay = salesWay;
    }

    public void setSearchItem(SearchItem searchItem) {
        this.searchItem = searchItem;
    }

    public void setSortItem(SortItem sortItem) {
        this.sortItem = sortItem;
    }

    /**
     * Filter criteria of the list; each setter replaces one field, and passing null sets that
     * field back to unset.
     */
    public static class SearchItem extends Bean {

        private String productCategory;
        private String productSubCategory;
        private String productCompany;
        private String productName;
        private String promotion;

        public void setProductCategory(String productCategory) {
            this.productCategory = productCategory;
        }

        public void setProductSubCategory(String productSubCategory) {
            this.productSubCategory = productSubCategory;
        }

        public void setProductCompany(String productCompany) {
            this.productCompany = productCompany;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setPromotion(String promotion) {
            this.promotion = promotion;
        }
    }

    /**
     * Sort order of the list by premium and by rebate.
     */
    public static class SortItem extends Bean {

        private String premium;
        private String rebate;

        public void setPremium(String premium) {
            this.premium = premium;
        }

        public void setRebate(String rebate) {
            this.rebate = rebate;
        }
    }
}
