/*
 * Stand-in for iText 5's com.itextpdf.text.Document (AGPL, not used). Written from the app's
 * callers; not the library's code. An OpenPDF document that also takes the stand-in Image.
 */
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {

    public Document(RectangleReadOnly pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
        super(pageSize.rect, marginLeft, marginRight, marginTop, marginBottom);
    }

    /** Adds the image, on a new page when the current one has no room left. */
    public boolean add(Image image) throws DocumentException {
        try {
            return add(image.image);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
