/*
 * Holds one page of products as productList. The same ProductList type is also sent back to the
 * server: addProduct serializes a list of these beans into the request body.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * A page of products. Premiums and rebates are held as text.
 */
public class ProductSerchInfo extends Bean {

    private List<ProductList> productList;

    public List<ProductList> getProductList() {
        return productList;
    }

    /**
     * ServerApiImpl.addProduct turns these objects into JSON with a default Gson, which uses the
     * Java field names as keys and leaves out null fields. Renaming a field therefore changes the
     * key that the server receives.
     */
    public static class ProductList extends Bean {

        private String productId;
        private String productName;
        private String mainTitle;
        private String subTitle;
        private String productDesc;
        private String imgUrl;
        /**
         * minPremium, maxPremium and maxRebate are text; for example, "100" must be parsed before
         * any comparison or range check. PersonalCenterCollection holds similar values as ints.
         */
        private String minPremium;
        private String maxPremium;
        private String maxRebate;
        private String promotion;
        private String subCategoryName;

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getMinPremium() {
            return minPremium;
        }

        public String getMaxPremium() {
            return maxPremium;
        }

        public String getMaxRebate() {
            return maxRebate;
        }

        public String getPromotion() {
            return promotion;
        }

        public String getSubCategoryName() {
            return subCategoryName;
        }
    }
}
