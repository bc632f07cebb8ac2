/*
 * Wraps one pager page and caches the views found in it by id, so repeated getView calls search
 * the layout only once. setText and setImageResource return the helper so calls can be chained.
 * ViewPagerAdapter creates a fresh helper for every page it builds.
 */
package com.allavex.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Finds and caches the child views of one pager page.
 */
public class PagerAdapterHelper {
    private final SparseArray<View> views = new SparseArray<>();
    private final View itemView;

    public PagerAdapterHelper(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = itemView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (V) v;
    }

    public View getItemView() {
        return itemView;
    }

    public PagerAdapterHelper setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public PagerAdapterHelper setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }
}
