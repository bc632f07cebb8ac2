package com.torrovel.activitys.main.fragments.navtab2.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;

import com.allavex.BaseFragment;
import com.framework.xutils.common.AbsCallback;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.lianxirensercan.LianxirenActivity;
import com.torrovel.activitys.main.fragments.navtab2.adapter.LianxirenAdapter;
import com.torrovel.beans.SearchItemBean;
import com.torrovel.beans.haoyou.ALLChid;
import com.torrovel.beans.haoyou.GroupInfoJson;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录: the user's contact groups, each with its classes first and then its members. The groups
 * last loaded stay here for the contact search (getAllChids, getGroupChids).
 */
@ContentView(R.layout.fragment_lianxiren)
public class LianxirenFragment extends BaseFragment {

    @ViewInject(R.id.lxr_exList)
    ExpandableListView lxr_exList;

    private static List<GroupInfoJson.Group> groups = new ArrayList<>();
    final List<String> groupNames = new ArrayList<>();
    LianxirenAdapter mAdapter;
    Applica mApp = (Applica) Applica.getInstance();

    public static final Fragment getInstan() {
        LianxirenFragment fragment = new LianxirenFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void init() {
        mAdapter = new LianxirenAdapter(getActivity(), groupNames, new ArrayList<>(), lxr_exList);
        lxr_exList.setAdapter(mAdapter);
        show();
    }

    /**
     * Asks the server for the user's contact groups and shows them; none when the request fails.
     */
    public void loadIMChidList() {
        new API.getGroupInfo(new Object[]{mApp.getUserId_2(), mApp.getUserType()}).sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                GroupInfoJson json = getJsonBean(GroupInfoJson.class);
                groups = ModelUtils.isNotEmpty(json) && json.result && json.data != null ? json.data : new ArrayList<>();
                show();
            }
        });
    }

    private void show() {
        if (mAdapter == null) return;
        groupNames.clear();
        List<List<ALLChid>> chids = new ArrayList<>();
        for (GroupInfoJson.Group g : groups) {
            groupNames.add(g.Name);
            List<ALLChid> list = new ArrayList<>();
            for (GroupInfoJson.Banji b : classes(g)) {
                ALLChid c = new ALLChid(g.groupID, b.ISBJ);
                c.Name = b.Name;
                list.add(c);
            }
            for (SearchItemBean m : members(g.members)) {
                ALLChid c = new ALLChid(g.groupID, -1);
                c.XM = m.XM;
                c.XH = m.XH;
                list.add(c);
            }
            chids.add(list);
        }
        mAdapter.setHaoyList(chids).notifyDataSetChanged();
    }

    /**
     * Every contact of the loaded groups and their classes, with its class and group names, that
     * key finds (all of them for an empty key).
     */
    public static List<SearchItemBean> getAllChids(String key) {
        List<SearchItemBean> all = new ArrayList<>();
        for (int g = 0; g < groups.size(); g++) {
            GroupInfoJson.Group group = groups.get(g);
            for (int c = 0; c < classes(group).size(); c++) all.addAll(getGroupChids(g, c));
            for (SearchItemBean m : members(group.members)) all.add(item(m, "", group.Name));
        }
        return find(all, key);
    }

    /**
     * The members of the class at child position superGroupID of group groupid (as the contacts
     * list shows them), each with its class and group names; empty where there is no such class.
     */
    public static List<SearchItemBean> getGroupChids(int groupid, int superGroupID) {
        List<SearchItemBean> list = new ArrayList<>();
        if (groupid < 0 || groupid >= groups.size()) return list;
        GroupInfoJson.Group group = groups.get(groupid);
        List<GroupInfoJson.Banji> classes = classes(group);
        if (superGroupID < 0 || superGroupID >= classes.size()) return list;
        for (SearchItemBean m : members(classes.get(superGroupID).members))
            list.add(item(m, classes.get(superGroupID).Name, group.Name));
        return list;
    }

    /** The contacts whose name or number holds key, or whose name's pinyin initials start with it. */
    private static List<SearchItemBean> find(List<SearchItemBean> chids, String key) {
        List<SearchItemBean> list = new ArrayList<>();
        for (SearchItemBean si : chids) {
            if (si.XM.contains(key) || si.XH.contains(key) || LianxirenActivity.getPinYinHeadChar(si.XM).startsWith(key))
                list.add(si);
        }
        return list;
    }

    private static SearchItemBean item(SearchItemBean m, String groupName, String superGroupName) {
        SearchItemBean si = new SearchItemBean();
        si.XM = m.XM;
        si.XH = m.XH;
        si.groupName = groupName;
        si.superNroupName = superGroupName;
        return si;
    }

    private static List<GroupInfoJson.Banji> classes(GroupInfoJson.Group g) {
        return g.classes == null ? new ArrayList<>() : g.classes;
    }

    private static List<SearchItemBean> members(List<SearchItemBean> members) {
        return members == null ? new ArrayList<>() : members;
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }
}
