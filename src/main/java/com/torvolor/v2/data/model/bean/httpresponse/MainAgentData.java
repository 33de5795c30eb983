/*
 * Wraps a single nested Data bean of three string fields; both classes extend Bean. toString
 * prints the nested object inline as data='Data{...}', and fillIfNull merges Data field by field
 * when both sides have one.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

public class MainAgentData extends Bean {

    public static class Data extends Bean {

        private String totalBrokers;
        private String totalPremByAiDuoBao;
        private String totalCommisonByAiDuoBao;

        public String getTotalBrokers() {
            return totalBrokers;
        }

        public void setTotalBrokers(String totalBrokers) {
            this.totalBrokers = totalBrokers;
        }

        public String getTotalPremByAiDuoBao() {
            return totalPremByAiDuoBao;
        }

        public void setTotalPremByAiDuoBao(String totalPremByAiDuoBao) {
            this.totalPremByAiDuoBao = totalPremByAiDuoBao;
        }

        public String getTotalCommisonByAiDuoBao() {
            return totalCommisonByAiDuoBao;
        }

        public void setTotalCommisonByAiDuoBao(String totalCommisonByAiDuoBao) {
            this.totalCommisonByAiDuoBao = totalCommisonByAiDuoBao;
        }
    }

    /**
     * If this is null, fillIfNull adopts the incoming Data object itself rather than copying its
     * fields; a null incoming value changes nothing.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

}
