package com.tr.talrolor.common.dto;

import java.util.ArrayList;

/**
 * Feedback images as base64; the list exists from the start so callers can add to it.
 */
public class UploadImgsDto {
    private ArrayList<Base64Bean> base64List = new ArrayList<>();

    public ArrayList<Base64Bean> getBase64List() {
        return base64List;
    }

    public static class Base64Bean {
        private String imageBase64;

        public void setImageBase64(String imageBase64) {
            this.imageBase64 = imageBase64;
        }
    }
}
