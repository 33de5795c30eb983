package com.torvolor.v2.data.model.bean.httpresponse;

/**
 * Posted when a message catalog has been read, so the tabs can update its unread count.
 */
public class MessageCountEvent {

    private String catalog;
    private int count;

    public MessageCountEvent(String catalog, int count) {
        this.catalog = catalog;
        this.count = count;
    }

    public String getCatalog() {
        return catalog;
    }

    public int getCount() {
        return count;
    }
}
