/*
 * Stand-in for iText 5's com.itextpdf.text.DocumentException (AGPL, not used). Written from the
 * app's callers; not the library's code. The stand-in iText classes hand on to OpenPDF
 * (com.lowagie.text) and report its failures as this exception.
 */
package com.itextpdf.text;

public class DocumentException extends Exception {

    public DocumentException(String message) {
        super(message);
    }

    public DocumentException(Exception cause) {
        super(cause);
    }
}
