package com.torvolor.v2.data.model.bean;

/**
 * Fields of the user-info update request. Callers set only the fields they change; Gson leaves
 * the null ones out of the request.
 */
public class ModifyUserInfo extends Bean {

    public String regId;
    public String nickName;
    public String genderCode;
    public String companyId;
    public String companyName;
    public String position;
}
