package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Product categories. version is sent back as the old version on the next request.
 */
public class ProductCateList extends Bean {

    private List<ProductCate> items;

    public List<ProductCate> getItems() {
        return items;
    }

    /**
     * An invalid category is shown as coming soon and cannot be opened.
     */
    public static class ProductCate extends Bean {

        private String cateId;
        private String title;
        private String imgUrl;
        private String targetUrl;
        private boolean valid;
        private TurnParams trackParam;

        public String getCateId() {
            return cateId;
        }

        public void setCateId(String cateId) {
            this.cateId = cateId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public boolean getValid() {
            return valid;
        }

        public TurnParams getTrackParam() {
            return trackParam;
        }

        /**
         * Where the category leads: a page code and its arguments as a JSON object text.
         */
        public static class TurnParams extends Bean {

            private String page;
            private String args;

            public String getPage() {
                return page;
            }

            public String getArgs() {
                return args;
            }
        }
    }
}
