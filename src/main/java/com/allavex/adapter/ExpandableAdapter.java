/*
 * Feeds an ExpandableListView from a list of groups and asks the subclass for each group's
 * children through getChildren, so children are never stored here. Group rows and child rows each
 * inflate their own layout and reuse a recycled row through the helper kept in its tag. The
 * adapter stamps the row's positions into that helper before handing it, with the item, to
 * convertGroupView or convertChildView.
 */
package com.allavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An ExpandableListView adapter: groups from a list, children from getChildren(group).
 */
public abstract class ExpandableAdapter<G, C> extends BaseExpandableListAdapter {
    protected final Context context;
    protected final List<G> data;
    private final int groupLayoutResId;
    private final int childLayoutResId;

    public ExpandableAdapter(Context context, int groupLayoutResId, int childLayoutResId, List<G> data) {
        this.context = context;
        this.groupLayoutResId = groupLayoutResId;
        this.childLayoutResId = childLayoutResId;
        // The caller's list is kept, not copied, so changes made to it show once the view is told
        // the data changed; null becomes an empty list.
        this.data = data == null ? new ArrayList<>() : data;
    }

    protected abstract List<C> getChildren(int groupPosition);

    protected abstract void convertGroupView(boolean isExpanded, ExpandableAdapterHelper helper, G item);

    protected abstract void convertChildView(boolean isLastChild, ExpandableAdapterHelper helper, C item);

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getChildren is called again for each count and each child lookup, so it is best kept
        // cheap.
        return getChildren(groupPosition).size();
    }

    @Override
    public G getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        return getChildren(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: an id does not follow
        // its item when the list changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandableAdapterHelper helper = helper(convertView, groupLayoutResId, parent);
        helper.groupPosition = groupPosition;
        // -1 marks a group row, so code reading the helper can tell it apart from a child row.
        helper.childPosition = -1;
        convertGroupView(isExpanded, helper, getGroup(groupPosition));
        return helper.getItemView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandableAdapterHelper helper = helper(convertView, childLayoutResId, parent);
        helper.groupPosition = groupPosition;
        helper.childPosition = childPosition;
        convertChildView(isLastChild, helper, getChild(groupPosition, childPosition));
        return helper.getItemView();
    }

    private ExpandableAdapterHelper helper(View convertView, int layoutResId, ViewGroup parent) {
        // the list recycles group rows and child rows apart, so a convertView has the right layout
        if (convertView != null && convertView.getTag() instanceof ExpandableAdapterHelper)
            return (ExpandableAdapterHelper) convertView.getTag();
        // The new helper tags the row with itself, so the next time this row is recycled, the
        // lookup above finds it.
        return new ExpandableAdapterHelper(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }
}
