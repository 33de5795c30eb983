/*
 * Stand-in for the barteksc AndroidPdfViewer 2.x listener OnLoadCompleteListener (not served). Written from the
 * app's callers; not the library's code.
 */
package com.github.barteksc.pdfviewer.listener;

/** Called once the document is open. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
