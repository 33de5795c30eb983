/*
 * Stand-in for iText 5's com.itextpdf.text.Image (AGPL, not used). Written from the app's
 * callers; not the library's code. An image for a PDF page, handed on to OpenPDF.
 */
package com.itextpdf.text;

import java.io.IOException;

public class Image {

    final com.lowagie.text.Image image;

    private Image(com.lowagie.text.Image image) {
        this.image = image;
    }

    /** An image from PNG, JPEG, GIF, BMP... bytes. */
    public static Image getInstance(byte[] imgb) throws DocumentException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(imgb));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    /** Scales the image to fit width x height, keeping its aspect ratio. */
    public void scaleToFit(float fitWidth, float fitHeight) {
        image.scaleToFit(fitWidth, fitHeight);
    }
}
