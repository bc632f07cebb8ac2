package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.view.View;

/** Stand-in (the PDF viewer library is not served): the page scroll handle; a plain view that draws nothing. */
public class DefaultScrollHandle extends View {
    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
