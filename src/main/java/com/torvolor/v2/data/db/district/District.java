package com.torvolor.v2.data.db.district;

/**
 * Function:省市区县
 * One district of the branch list. Every field starts non-null, because DistrictDAO.Table takes the
 * table columns from the Gson JSON of a new District and Gson leaves null fields out.
 * branchLevel is "1" for a province; parentCode is the branchCode of the district above.
 */
public class District {

    private String branchCode = "";
    private String parentCode = "";
    private String branchName = "";
    private String branchLevel = "";
    private int disOrder = 0;

    public String getBranchCode() {
        return branchCode;
    }

    public String getBranchName() {
        return branchName;
    }
}
