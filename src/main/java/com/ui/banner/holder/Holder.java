package com.ui.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills one page of a ConvenientBanner.
 */
public interface Holder<T> {
    /** The page's view, made once for the page. */
    View createView(Context context);

    /** Shows the data item of the page at position in the view made by createView. */
    void UpdateUI(Context context, int position, T data);
}
