/*
 * Stand-in for the barteksc AndroidPdfViewer 2.x listener OnPageScrollListener (not served). Written from the
 * app's callers; not the library's code.
 */
package com.github.barteksc.pdfviewer.listener;

/** Called while scrolling; positionOffset is 0 at the top and 1 at the end of the document. */
public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
