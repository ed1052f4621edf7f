/*
 * Stand-in for the PDF viewer's OnDrawListener (com.joanzapata.pdfview.listener), written from the
 * app's calls.
 */
package com.joanzapata.pdfview.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
