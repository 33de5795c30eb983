/*
 * Lists one comparison collection per product class, each with its class id, name, product count
 * and image. Every field is a String.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Comparison collections per product class.
 */
public class ProductComparisonHome extends Bean {

    private List<CompareCollectsBean> compareCollects;

    public List<CompareCollectsBean> getCompareCollects() {
        return compareCollects;
    }

    public static class CompareCollectsBean extends Bean {

        private String classId;
        private String className;
        /**
         * The count is text; Integer.parseInt on it throws NumberFormatException for null or
         * non-digit input, so guard any parse.
         */
        private String count;
        private String imgUrl;

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getCount() {
            return count;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
