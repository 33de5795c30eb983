/*
 * Lists the products of one class that can be compared. Each product carries its id, name and
 * image, plus a chick flag for the comparison pick.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Products of one class that can be compared. chick is only kept on the phone: picked for the
 * comparison.
 */
public class ProductComparisonList extends Bean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends Bean {

        private List<CompareListBean> compareList;

        public List<CompareListBean> getCompareList() {
            return compareList;
        }

        public static class CompareListBean extends Bean {

            private String productId;
            private String productName;
            private String imgUrl;
            /**
             * chick is the only field with a setter. A new object starts with false, so picks live
             * only in the objects the screen keeps.
             */
            private boolean chick;

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public boolean isChick() {
                return chick;
            }

            /**
             * Flip this for each product the user picks or unpicks; nothing else here reads or
             * resets it.
             */
            public void setChick(boolean chick) {
                this.chick = chick;
            }
        }
    }
}
