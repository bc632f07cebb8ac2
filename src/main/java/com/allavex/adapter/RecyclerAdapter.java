/*
 * Drives a RecyclerView from a private copy of the items: it inflates one layout per view type and
 * passes each item with its holder to convert. addAll, replaceAll and clear change the copy and
 * then redraw the whole list with notifyDataSetChanged.
 */
package com.allavex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over its own copy of a list; subclasses bind one item in convert().
 * The view type picks the layout: getLayoutResId(viewType) is layoutResIds[viewType].
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerAdapterHelper> {
    protected final Context context;
    protected final List<T> data;
    protected final int[] layoutResIds;

    public RecyclerAdapter(Context context, @NonNull int... layoutResIds) {
        this(context, null, layoutResIds);
    }

    public RecyclerAdapter(Context context, @Nullable List<T> data, @NonNull int... layoutResIds) {
        this.context = context;
        // Copied, so later changes to the caller's list are not seen here, and this adapter's own
        // edits do not reach that list.
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
        this.layoutResIds = layoutResIds;
    }

    public int getLayoutResId(int viewType) {
        // getItemViewType is not overridden here, so every item has type 0 and uses
        // layoutResIds[0] unless a subclass overrides it; a type past the end of the array throws.
        return layoutResIds[viewType];
    }

    @Override
    public RecyclerAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerAdapterHelper(LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerAdapterHelper helper, int position) {
        convert(helper, data.get(position));
    }

    protected abstract void convert(RecyclerAdapterHelper helper, T item);

    @Override
    public int getItemCount() {
        return data.size();
    }

    public int getSize() {
        return data.size();
    }

    public void addAll(List<T> items) {
        // items must not be null here, whereas replaceAll treats null as an empty list.
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        data.clear();
        if (items != null) data.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
