/*
 * Builds each ViewPager page on demand: instantiateItem inflates the layout, binds the item
 * through a fresh PagerAdapterHelper and adds the page to the container, and destroyItem removes
 * it again. The page view itself serves as the key object, which is why isViewFromObject just
 * compares identities.
 */
package com.allavex.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager adapter: one page per item, inflated from one layout and bound in convert().
 */
public abstract class ViewPagerAdapter<T> extends PagerAdapter {
    protected final Context context;
    protected final List<T> data;
    private final int layoutResId;

    public ViewPagerAdapter(Context context, @Nullable List<T> data, @LayoutRes int layoutResId) {
        this.context = context;
        // Copied, so later edits to the caller's list do not change the pages.
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(PagerAdapterHelper helper, T item);

    public int getSize() {
        return data.size();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false and the view is added by hand below, so the returned object is the
        // page itself rather than the container.
        View v = LayoutInflater.from(container.getContext()).inflate(layoutResId, container, false);
        convert(new PagerAdapterHelper(v), data.get(position));
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
