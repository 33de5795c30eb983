package com.tr.talrolor.common.dto;

/**
 * Asks for the book changes since syncTime.
 */
public class UpdateBookDataDto {
    private String type;
    private long syncTime;

    public void setType(String type) {
        this.type = type;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }
}
