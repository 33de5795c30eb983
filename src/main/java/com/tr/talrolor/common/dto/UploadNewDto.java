package com.tr.talrolor.common.dto;

/**
 * A single image as a data URL ("data:image/png;base64,...").
 */
public class UploadNewDto {
    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
