/*
 * Stand-in for the barteksc AndroidPdfViewer 2.x listener OnErrorListener (not served). Written from the
 * app's callers; not the library's code.
 */
package com.github.barteksc.pdfviewer.listener;

/** Called when the document cannot be opened or read. */
public interface OnErrorListener {
    void onError(Throwable t);
}
