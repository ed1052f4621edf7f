/*
 * Stand-in for the PDF viewer's OnLoadCompleteListener (com.joanzapata.pdfview.listener), written from the
 * app's calls.
 */
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
