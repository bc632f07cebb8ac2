/*
 * Feeds an ExpandableListView of contacts. Group headers come from the string list, and group i
 * takes its children from entry i of haoyList. A header shows its child count and an up or down
 * arrow, and toggles its group on click. The expand listener set in the constructor collapses
 * every other group, so only the newest expanded group stays open. Children with ISBJ equal to -1
 * are people and open a chat session; other children open LianxirenActivity for that group.
 */
package com.torrovel.activitys.main.fragments.navtab2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.allavex.adapter.ExpandableAdapter;
import com.allavex.adapter.ExpandableAdapterHelper;
import com.allavex.baseinterface.IBaseActivity;
import com.ronglibrary.conversation.SessionActivity;
import com.ronglibrary.conversation.SessionTargetBean;
import com.torrovel.R;
import com.torrovel.activitys.lianxirensercan.LianxirenActivity;
import com.torrovel.beans.haoyou.ALLChid;

import java.util.ArrayList;
import java.util.List;

public class LianxirenAdapter extends ExpandableAdapter<String, ALLChid> {

    /**
     * Entry i holds the children of group i; the list may be shorter than the header list.
     */
    List<List<ALLChid>> haoyList = null;
    ExpandableListView exList;

    public LianxirenAdapter(Context context, List<String> data, List<List<ALLChid>> haoyList, ExpandableListView exList) {
        super(context, R.layout.item_im_groupchid, R.layout.item_im_chid, data);
        this.haoyList = haoyList;
        this.exList = exList;
        // A null indicator removes the default arrow, since convertGroupView draws its own.
        this.exList.setGroupIndicator(null);
        this.exList.setOnGroupExpandListener(pos -> {
            for (int i = 0; i < getGroupCount(); i++) {
                if (pos != i) {
                    exList.collapseGroup(i);
                }
            }
        });
    }

    /**
     * Replaces the child lists and returns this so calls can be chained.
     */
    public LianxirenAdapter setHaoyList(List<List<ALLChid>> haoyList) {
        this.haoyList = haoyList;
        return this;
    }

    @Override
    protected List<ALLChid> getChildren(int groupPosition) {
        // Groups past the end get an empty list; with 3 headers and 2 lists, group 2 shows count 0
        // and no rows.
        return groupPosition < haoyList.size() ? haoyList.get(groupPosition) : new ArrayList<>(0);
    }

    @Override
    protected void convertGroupView(boolean isExpanded, ExpandableAdapterHelper h, String item) {
        h.setText(R.id.im_chidText, item);
        int pos = h.getGroupPosition();
        // The count uses the same getChildren lookup, so it matches the rows shown.
        h.setText(R.id.im_chidCount, "" + getChildren(pos).size());
        h.getView(R.id.im_chidRight).setVisibility(View.VISIBLE);
        h.getView(R.id.im_chidLogo).setVisibility(View.GONE);

        if (isExpanded) {
            h.setImageResource(R.id.im_chidRight, R.mipmap.im_group_up);
        } else {
            h.setImageResource(R.id.im_chidRight, R.mipmap.im_group_down);
        }

        // pos and isExpanded are captured when the header is bound, so a tap toggles from the
        // state it was drawn with.
        h.getItemView().setOnClickListener(v -> {
            if (isExpanded) {
                exList.collapseGroup(pos);
            } else {
                exList.expandGroup(pos);
            }
        });
    }

    @Override
    protected void convertChildView(boolean isLastChild, ExpandableAdapterHelper h, ALLChid item) {
        h.getView(R.id.im_chidCount).setVisibility(View.INVISIBLE);
        //成员
        if (item.ISBJ == -1) {
            h.setImageResource(R.id.im_chidLogo, R.mipmap.default_userhead);
            h.getView(R.id.im_chidRight).setVisibility(View.INVISIBLE);
            h.setText(R.id.im_chidText, item.XM);
            h.getItemView().setOnClickListener(v -> {
                // Only a context implementing IBaseActivity can start the screen; in any other
                // context the tap does nothing.
                if (v.getContext() instanceof IBaseActivity) {
                    IBaseActivity iba = (IBaseActivity) v.getContext();
                    Intent it = new Intent(v.getContext(), SessionActivity.class);
                    SessionTargetBean tarBean = new SessionTargetBean();
                    tarBean.title = item.XM + "(" + item.XH + ")";
                    tarBean.mTargetID = item.XH;
                    tarBean.mTargetName = item.XM;
                    it.putExtra("STARGET_BEAN", tarBean);
                    iba.toActivity(it, 0);
                }
            });
        } else if (item.ISBJ != -1) {
            //班级
            h.getView(R.id.im_chidRight).setVisibility(View.INVISIBLE);
            h.setText(R.id.im_chidText, item.Name);
            h.setImageResource(R.id.im_chidLogo, R.mipmap.iflytek_dialog_image);

            h.getItemView().setOnClickListener(v -> {
                if (v.getContext() instanceof IBaseActivity) {
                    IBaseActivity iba = (IBaseActivity) v.getContext();
                    Intent it = new Intent(v.getContext(), LianxirenActivity.class);
                    // The extras carry the group position, child position and child Name taken
                    // when the row was bound.
                    it.putExtra("groupid", h.getGroupPosition());
                    it.putExtra("super_groupid", h.getChildPosition());
                    it.putExtra("super_groupName", item.Name);
                    iba.toActivity(it, 0);
                }
            });
        }
    }
}
