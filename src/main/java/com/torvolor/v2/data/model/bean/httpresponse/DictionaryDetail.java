package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

/**
 * Code and title of a dictionary entry. A null code stands for all entries.
 */
public class DictionaryDetail extends Bean {

    private String code;
    private String title;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
