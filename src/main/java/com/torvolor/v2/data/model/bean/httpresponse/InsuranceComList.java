/*
 * Holds the insurer list. Each InsuranceCom extends IndexEntity, and its getName and setName
 * override those of IndexEntity so that they use this class's own name field, which is separate
 * from title.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;
import com.torvolor.v2.ui.widgets.IndexableStickyListView.IndexEntity;

import java.util.List;

/**
 * Insurer list. version is sent back as the old version on the next request.
 */
public class InsuranceComList extends Bean {

    private List<InsuranceCom> dataList;

    public List<InsuranceCom> getDataList() {
        return dataList;
    }

    /**
     * One insurer; the index list sorts it by name.
     */
    public static class InsuranceCom extends IndexEntity {

        /**
         * _id has only a getter, so it comes from parsed data; title, brokerCode and name can also
         * be set from code.
         */
        private String _id;
        private String title;
        private String brokerCode;
        /**
         * name is what getName returns, so changing title leaves the value seen through
         * IndexEntity unchanged.
         */
        private String name;

        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBrokerCode() {
            return brokerCode;
        }

        public void setBrokerCode(String brokerCode) {
            this.brokerCode = brokerCode;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void setName(String name) {
            this.name = name;
        }
    }
}
