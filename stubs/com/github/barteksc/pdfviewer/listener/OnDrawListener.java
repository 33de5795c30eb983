/*
 * Stand-in for the barteksc AndroidPdfViewer 2.x listener OnDrawListener (not served). Written from the
 * app's callers; not the library's code.
 */
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

/** Draws over the current page after it is drawn. */
public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
