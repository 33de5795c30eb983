/*
 * Models orders that have already been entered as policies. It has the same data → orderInfo
 * nesting as OrderList, but each order carries productId and picture instead of riderNumber and
 * companyLogo, and applyDate instead of proposalApproveDate. Every order value is text.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Orders entered as policies. applyDate is yyyyMMdd.
 */
public class OrderUpList extends Bean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends Bean {

        /**
         * The list is null unless assigned, so guard it before iterating.
         */
        private List<OrderInfoBean> orderInfo;

        public List<OrderInfoBean> getOrderInfo() {
            return orderInfo;
        }

        public static class OrderInfoBean extends Bean {

            private String orderId;
            private String productId;
            private String productName;
            private String insuranceCom;
            private String orderState;
            private String phName;
            /**
             * The premium is a String, so a sum over orders must parse each value first and deal
             * with text that does not parse.
             */
            private String premium;
            private String picture;
            /**
             * Eight yyyyMMdd characters; parse it with that pattern rather than treating it as a
             * number.
             */
            private String applyDate;

            public String getOrderId() {
                return orderId;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getInsuranceCom() {
                return insuranceCom;
            }

            public String getOrderState() {
                return orderState;
            }

            public String getPhName() {
                return phName;
            }

            public String getPremium() {
                return premium;
            }

            public String getPicture() {
                return picture;
            }

            public String getApplyDate() {
                return applyDate;
            }
        }
    }
}
