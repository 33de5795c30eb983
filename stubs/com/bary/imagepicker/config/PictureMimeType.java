/*
 * Stand-in for the com.bary.imagepicker library (private, not served). Written from the app's
 * callers; not the library's code.
 */
package com.bary.imagepicker.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** The gallery shows images. */
    public static int ofImage() {
        return 1;
    }
}
