/*
 * Stand-in for the barteksc AndroidPdfViewer 2.x listener OnRenderListener (not served). Written from the
 * app's callers; not the library's code.
 */
package com.github.barteksc.pdfviewer.listener;

/** Called after the document is first laid out and drawn. */
public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
