/*
 * Holds the two lists of the product filter menu, companyList and subCategoryList. Company and
 * SubCategory have identical code/name fields, but as separate types a list of one cannot be
 * passed where the other is expected.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Filter menu of the product list: insurers and sub-categories, each a code and a name.
 */
public class ProductFilterList extends Bean {

    /**
     * Either list is null unless assigned, so check each one on its own before building the menu.
     */
    private List<Company> companyList;
    private List<SubCategory> subCategoryList;

    public List<Company> getCompanyList() {
        return companyList;
    }

    public List<SubCategory> getSubCategoryList() {
        return subCategoryList;
    }

    public static class Company extends Bean {

        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    public static class SubCategory extends Bean {

        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
