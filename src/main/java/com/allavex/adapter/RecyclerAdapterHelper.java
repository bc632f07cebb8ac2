/*
 * Holds one RecyclerView item and caches the views found in it by id, so binding the same holder
 * again skips findViewById; the setters return the holder for chaining. A view that is not found
 * is stored as null and searched for again on the next call. The setters cast to TextView or
 * ImageView, so the id must name a view of that kind.
 */
package com.allavex.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A RecyclerView holder that finds and caches its item's child views.
 */
public class RecyclerAdapterHelper extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerAdapterHelper(View itemView) {
        super(itemView);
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

    public RecyclerAdapterHelper setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public RecyclerAdapterHelper setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }
}
