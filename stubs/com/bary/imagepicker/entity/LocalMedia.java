/*
 * Stand-in for the com.bary.imagepicker library (private, not served): one picked image. Written
 * from the app's callers; not the library's code. path is the picked file; compressPath the
 * compressed copy, set when the selection asked for compress(true), else null.
 */
package com.bary.imagepicker.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private String path;
    private String compressPath;

    public LocalMedia() {
    }

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
