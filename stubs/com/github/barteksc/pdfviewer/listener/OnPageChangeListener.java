/*
 * Stand-in for the barteksc AndroidPdfViewer 2.x listener OnPageChangeListener (not served). Written from the
 * app's callers; not the library's code.
 */
package com.github.barteksc.pdfviewer.listener;

/** Called when the current page changes (0-based). */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
