/*
 * Gson model of the chooseContacts arguments; data holds contacts already picked, which
 * getContactInfo marks as checked.
 */
package com.tr.talrolor.tools.contacts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 页面选择联系人的参数（chooseContacts）：是否单选、回调名、已选的联系人
 */
public class JsRequestModel implements Serializable {

    /**
     * Gson reads the flag from either "isSingle" or "single".
     */
    @SerializedName(value = "isSingle", alternate = {"single"})
    private boolean isSingle;
    private String callback;
    private List<SortModel> data;

    public boolean isSingle() {
        return isSingle;
    }

    public String getCallback() {
        return callback;
    }

    public List<SortModel> getData() {
        return data;
    }
}
