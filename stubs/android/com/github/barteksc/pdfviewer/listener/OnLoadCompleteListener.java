package com.github.barteksc.pdfviewer.listener;

/** Stand-in (the PDF viewer library is not served): told the page count once a document is read. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
