/*
 * Result subtype whose data groups four DownCustomerEntity values, each stored and returned
 * through plain accessors without checks.
 */
package com.tr.talrolor.common.entity;

public class UpdateCustomerResult extends Result {
    /**
     * Null until setData is called.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private DownCustomerEntity customerschemas;
        /**
         * The accessors for this field are named getSaas_channelsSchema and
         * setSaas_channelsSchema, so code using those names reads and writes this field.
         */
        private DownCustomerEntity saas_componentsSchema;
        private DownCustomerEntity saas_productInfo;
        private DownCustomerEntity productbook;

        public DownCustomerEntity getCustomerschemas() {
            return customerschemas;
        }

        public void setCustomerschemas(DownCustomerEntity customerschemas) {
            this.customerschemas = customerschemas;
        }

        public DownCustomerEntity getSaas_channelsSchema() {
            return saas_componentsSchema;
        }

        public void setSaas_channelsSchema(DownCustomerEntity saas_channelsSchema) {
            this.saas_componentsSchema = saas_channelsSchema;
        }

        public DownCustomerEntity getSaas_productInfo() {
            return saas_productInfo;
        }

        public void setSaas_productInfo(DownCustomerEntity saas_productInfo) {
            this.saas_productInfo = saas_productInfo;
        }

        public DownCustomerEntity getProductbook() {
            return productbook;
        }

        public void setProductbook(DownCustomerEntity productbook) {
            this.productbook = productbook;
        }
    }
}
