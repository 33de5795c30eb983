/*
 * Lists the products a user has collected, through three levels: data → dataList → favorite. Each
 * list entry wraps exactly one FavoriteBean, and the product fields live there rather than on the
 * entry itself. The premium range and rebate are ints, so they default to 0 when they are not
 * assigned.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Products the user collected. Premiums and the rebate percentage are whole numbers.
 */
public class PersonalCenterCollection extends Bean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends Bean {

        private List<DataListBean> dataList;

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean extends Bean {

            /**
             * Reach a product's fields through getFavorite(); the entry holds nothing else, and an
             * unassigned favorite is null.
             */
            private FavoriteBean favorite;

            public FavoriteBean getFavorite() {
                return favorite;
            }

            public static class FavoriteBean extends Bean {

                private String productId;
                private String productName;
                private String productDesc;
                private String imgUrl;
                /**
                 * minPremium and maxPremium bound a range; for example, 100 and 500 describe
                 * premiums from 100 up to 500.
                 */
                private int minPremium;
                private int maxPremium;
                /**
                 * A whole-number percentage: 15 means 15 percent. Converting it with 15 / 100 in
                 * int arithmetic gives 0, so divide by 100.0 to get 0.15.
                 */
                private int minRebate;

                public String getProductId() {
                    return productId;
                }

                public String getProductName() {
                    return productName;
                }

                public String getProductDesc() {
                    return productDesc;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public int getMinPremium() {
                    return minPremium;
                }

                public int getMaxPremium() {
                    return maxPremium;
                }

                public int getMinRebate() {
                    return minRebate;
                }
            }
        }
    }
}
