/*
 * Caches the views found in one expandable-list row, keyed by id, and records which group and
 * child the row currently shows. ExpandableAdapter sets the package-private positions before each
 * bind. The constructor tags the row with the helper, so a recycled row brings it back.
 */
package com.allavex.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Finds and caches the child views of one group or child row, with the row's positions.
 */
public class ExpandableAdapterHelper {
    private final SparseArray<View> views = new SparseArray<>();
    private final View itemView;
    int groupPosition;
    /**
     * Stays -1 while the row is a group row; ExpandableAdapter sets both positions on every bind.
     */
    int childPosition = -1;

    public ExpandableAdapterHelper(View itemView) {
        this.itemView = itemView;
        itemView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = itemView.findViewById(viewId);
            // An id that is not found is stored as null, so the next call searches the layout
            // again instead of reusing a cached view.
            views.put(viewId, v);
        }
        return (V) v;
    }

    public View getItemView() {
        return itemView;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public ExpandableAdapterHelper setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ExpandableAdapterHelper setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }
}
