/*
 * Wraps a list of ProductInfoBean entries, each carrying product strings, nested string lists and
 * a list of RiderListBean entries. All three classes extend Bean and get its reflection-based
 * printing and merging. Lists are merged wholesale, never element by element. The boolean isChick
 * is the only primitive field and follows a different merge path from the rest.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

public class ProductPlan extends Bean {

    /**
     * In fillIfNull a non-empty incoming list replaces this one entirely and an empty one leaves
     * it untouched; fillAll is not usable here since it takes a UserInfo.
     */
    private List<ProductInfoBean> productInfo;

    public List<ProductInfoBean> getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(List<ProductInfoBean> productInfo) {
        this.productInfo = productInfo;
    }

    /**
     * Mixes String fields, nested lists and one boolean; every field is reached by Bean's
     * positional reflection.
     */
    public static class ProductInfoBean extends Bean {


        /**
         * As a primitive, getValueByField returns it boxed and never null, so fillIfNull
         * overwrites it with the incoming value, even false over true.
         */
        private boolean isChick;

        /**
         * Accessors use the is/set boolean pattern, so the JavaBeans property name is chick.
         */
        public boolean isChick() {
            return isChick;
        }

        public void setChick(boolean chick) {
            isChick = chick;
        }

        /**
         * Name kept with its leading underscore, as are its accessors get_id and set_id.
         */
        private String _id;
        private String productCompany;
        private String productId;
        private String productName;
        private String productShortName;
        private String productLogo;
        private String productDesc;
        /**
         * Name kept with its underscores; the accessors are getC_fee_method and setC_fee_method.
         */
        private String c_fee_method;
        /**
         * These string fields follow the usual merge rule: an empty incoming string never replaces
         * a set one.
         */
        private String amtInput;
        private String defaultAmt;
        private String defaultPay;
        private String defaultEnsure;
        private String defaultPremium;
        private String minPremium;
        /**
         * A list of string lists. fillIfNull checks only the outer size, so an incoming [[]]
         * counts as non-empty and replaces the old value.
         */
        private List<List<String>> additionShow;
        /**
         * The entries are Beans, but inside a list they are replaced as a whole list, not merged
         * one by one.
         */
        private List<RiderListBean> riderList;
        /**
         * The element type is left open, so elements can be read only as Object.
         */
        private List<?> bind;
        /**
         * Same shape and merge rule as additionShow.
         */
        private List<List<String>> productShow;
        /**
         * Plain string lists; an empty incoming list keeps the old one under fillIfNull.
         */
        private List<String> productMild;
        private List<String> productSevere;

        /**
         * Another run of string fields, declared after the lists and merged by the same string
         * rule.
         */
        private String productHot;
        private String minAge;
        private String maxAge;
        private String isMain;
        private String sexFlag;
        private String isInsure;
        private String productType;
        private String salesWay;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getProductCompany() {
            return productCompany;
        }

        public void setProductCompany(String productCompany) {
            this.productCompany = productCompany;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductShortName() {
            return productShortName;
        }

        public void setProductShortName(String productShortName) {
            this.productShortName = productShortName;
        }

        public String getProductLogo() {
            return productLogo;
        }

        public void setProductLogo(String productLogo) {
            this.productLogo = productLogo;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public void setProductDesc(String productDesc) {
            this.productDesc = productDesc;
        }

        public String getC_fee_method() {
            return c_fee_method;
        }

        public void setC_fee_method(String c_fee_method) {
            this.c_fee_method = c_fee_method;
        }

        public String getAmtInput() {
            return amtInput;
        }

        public void setAmtInput(String amtInput) {
            this.amtInput = amtInput;
        }

        public String getDefaultAmt() {
            return defaultAmt;
        }

        public void setDefaultAmt(String defaultAmt) {
            this.defaultAmt = defaultAmt;
        }

        public String getDefaultPay() {
            return defaultPay;
        }

        public void setDefaultPay(String defaultPay) {
            this.defaultPay = defaultPay;
        }

        public String getDefaultEnsure() {
            return defaultEnsure;
        }

        public void setDefaultEnsure(String defaultEnsure) {
            this.defaultEnsure = defaultEnsure;
        }

        public String getDefaultPremium() {
            return defaultPremium;
        }

        public void setDefaultPremium(String defaultPremium) {
            this.defaultPremium = defaultPremium;
        }

        public String getSalesWay() {
            return salesWay;
        }

        public void setSalesWay(String salesWay) {
            this.salesWay = salesWay;
        }

        public String getProductHot() {
            return productHot;
        }

        public void setProductHot(String productHot) {
            this.productHot = productHot;
        }

        public String getMinAge() {
            return minAge;
        }

        public void setMinAge(String minAge) {
            this.minAge = minAge;
        }

        public String getMaxAge() {
            return maxAge;
        }

        public void setMaxAge(String maxAge) {
            this.maxAge = maxAge;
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

        public String getIsInsure() {
            return isInsure;
        }

        public void setIsInsure(String isInsure) {
            this.isInsure = isInsure;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getMinPremium() {
            return minPremium;
        }

        public void setMinPremium(String minPremium) {
            this.minPremium = minPremium;
        }

        public List<List<String>> getAdditionShow() {
            return additionShow;
        }

        /**
         * Stores the caller's list without copying, so later changes to that list show through
         * here.
         */
        public void setAdditionShow(List<List<String>> additionShow) {
            this.additionShow = additionShow;
        }

        public List<RiderListBean> getRiderList() {
            return riderList;
        }

        public void setRiderList(List<RiderListBean> riderList) {
            this.riderList = riderList;
        }

        /**
         * Because of the wildcard, callers can't add anything but null to the returned list.
         */
        public List<?> getBind() {
            return bind;
        }

        public void setBind(List<?> bind) {
            this.bind = bind;
        }

        public List<List<String>> getProductShow() {
            return productShow;
        }

        public void setProductShow(List<List<String>> productShow) {
            this.productShow = productShow;
        }

        public List<String> getProductMild() {
            return productMild;
        }

        public void setProductMild(List<String> productMild) {
            this.productMild = productMild;
        }

        public List<String> getProductSevere() {
            return productSevere;
        }

        public void setProductSevere(List<String> productSevere) {
            this.productSevere = productSevere;
        }

        /**
         * A Bean of three string fields. Since it only appears inside riderList, fillIfNull
         * replaces it with the whole list and never merges it field by field.
         */
        public static class RiderListBean extends Bean {

            private String productId;
            private String insureFlag;
            private String productName;

            public String getInsureFlag() {
                return insureFlag;
            }

            public void setInsureFlag(String insureFlag) {
                this.insureFlag = insureFlag;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }
        }

    }
}
