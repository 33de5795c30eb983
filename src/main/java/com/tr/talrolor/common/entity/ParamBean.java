package com.tr.talrolor.common.entity;

import com.google.gson.JsonElement;

/**
 * A page request as the local server receives it: {"header":{...},"params":...}. params is kept
 * as raw JSON so it is sent on unchanged after the header is rewritten.
 */
public class ParamBean {
    private Header header;
    private JsonElement params;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
}
