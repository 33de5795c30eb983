/*
 * Stand-in for iText 5's com.itextpdf.text.RectangleReadOnly (AGPL, not used). Written from the
 * app's callers; not the library's code. A page size, handed on to OpenPDF.
 */
package com.itextpdf.text;

public class RectangleReadOnly {

    final com.lowagie.text.RectangleReadOnly rect;

    public RectangleReadOnly(float width, float height) {
        rect = new com.lowagie.text.RectangleReadOnly(width, height);
    }

    public float getWidth() {
        return rect.getWidth();
    }

    public float getHeight() {
        return rect.getHeight();
    }
}
