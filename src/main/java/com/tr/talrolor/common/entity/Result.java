package com.tr.talrolor.common.entity;

/**
 * Base of every server reply: {"header":{"istatus":"1","imsg":"..."}, ...}. Subclasses add their
 * own data field.
 */
public class Result {
    private Header header;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
}
