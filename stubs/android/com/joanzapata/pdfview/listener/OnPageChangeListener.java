/*
 * Stand-in for the PDF viewer's OnPageChangeListener (com.joanzapata.pdfview.listener), written from the
 * app's calls.
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
