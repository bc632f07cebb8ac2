/*
 * Message page: an XRecyclerView shows pages of pushes from API.getMyPush. The request parameters
 * are held in msgParams, and startPos counts how many items have been received. First load, pull
 * to refresh, a tap on the empty view, a user change and a successful removal all reset the offset
 * to 0 and replace the list. Load more sends the current count as the offset and appends the
 * reply. Removal asks the server first and then reloads from the start instead of dropping the row
 * locally.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.allavex.BaseActivity;
import com.allavex.BaseFragment;
import com.allavex.adapter.RecyclerAdapter;
import com.allavex.adapter.RecyclerAdapterHelper;
import com.beans.UserBean;
import com.framework.xutils.common.AbsCallback;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.beans.AddAppJson;
import com.torrovel.beans.MyPushJson;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息: the signed-in user's pushes, paged by offset, with pull to refresh, load more and
 * removal. Also the fragment of SystemMsgActivity's layout, which the me tab opens for request
 * code 101.
 */
@ContentView(R.layout.fragment_sysmsg)
public class SysMsgFragment extends BaseFragment implements IUpdateUser, XRecyclerView.LoadingListener {

    @ViewInject(R.id.sysmsg_list)
    XRecyclerView msgRec;
    @ViewInject(R.id.sysmsg_notdata)
    TextView msgNotData;

    Applica mApp = (Applica) Applica.getInstance();

    /**
     * Sent as the page size. The next offset advances by the items actually received, not by this
     * value.
     */
    private final int pagerSize = 10;
    private int startPos = 0;
    /**
     * Request parameters are [page size, offset, user id].
     */
    final Object[] msgParams = new Object[]{pagerSize, startPos, ""};

    RecyclerAdapter<MyPushJson.PushItem> msgAdapter = null;

    public static final Fragment getInstan() {
        Fragment fragment = new SysMsgFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void init() {
        msgAdapter = new RecyclerAdapter<MyPushJson.PushItem>(getContext(), R.layout.item_sysmsg) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, MyPushJson.PushItem item) {
                helper.setText(R.id.item_sysmsgTitle, item.TITLE)
                        .setText(R.id.item_sysmsgTime, item.CREATETIME)
                        .setText(R.id.item_sysmsgContent, item.CONTENT);
                // Set on every bind, so a recycled row's delete button always removes the item it
                // currently shows.
                helper.getView(R.id.item_sysmsgDel).setOnClickListener(v -> removeMsg(item));
            }
        };
        msgRec.setLayoutManager(new LinearLayoutManager(getActivity()));
        msgRec.setLoadingListener(this);
        msgRec.setAdapter(msgAdapter);
        // Shown while the adapter is empty; tapping it reloads the first page.
        msgRec.setEmptyView(msgNotData);
        msgNotData.setOnClickListener(v -> gerNetData());
        gerNetData();
    }

    /**
     * Loads the first page again.
     */
    public void gerNetData() {
        // Resets the counter and the request offset in one assignment.
        msgParams[1] = startPos = 0;
        getMsgList(1);
    }

    /**
     * @param loadType 1 replaces the list, 2 appends the next page
     */
    private void getMsgList(final int loadType) {
        // Read on every request, so a changed user is used without rebuilding the array.
        msgParams[2] = mApp.getUserId_2();
        new API.getMyPush(msgParams).sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                MyPushJson jb = getJsonBean(MyPushJson.class);
                List<MyPushJson.PushItem> list = new ArrayList<>();
                if (ModelUtils.isNotEmpty(jb) && ModelUtils.isNotEmpty(jb.data)) list = jb.data;
                // Counts what has arrived. Example: a refresh returns 10 items and startPos
                // becomes 10; a load more then returns 4, so startPos is 14 and the next load more
                // sends offset 14.
                startPos += list.size();
                if (loadType == 2) {
                    // An empty page still goes through addAll and loadMoreComplete, so the footer
                    // stops loading.
                    if (list.size() == 0) BaseActivity.Toast("没有更多消息了");
                    msgAdapter.addAll(list);
                    msgRec.loadMoreComplete();
                } else {
                    // A failed reply becomes an empty list here, which clears the rows and shows
                    // the empty view.
                    msgAdapter.replaceAll(list);
                    msgRec.refreshComplete();
                }
            }
        });
    }

    private void removeMsg(MyPushJson.PushItem item) {
        new API.removeMyPush(new Object[]{mApp.getUserId_2(), item.ID}).sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                AddAppJson ap = getJsonBean(AddAppJson.class);
                if (ModelUtils.isNotEmpty(ap) && ap.result) {
                    // the main screen's me tab reloads its list on this result (YMainActivity)
                    getActivity().setResult(101);
                    // Reloads from offset 0 so the counter stays in step with the server's list
                    // after the removal.
                    gerNetData();
                } else {
                    BaseActivity.Toast(ap == null ? "删除失败" : ap.msg);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        gerNetData();
    }

    @Override
    public void onLoadMore() {
        // Copies the counter into the parameters before appending the next page.
        msgParams[1] = startPos;
        getMsgList(2);
    }

    @Override
    public void updateUser(UserBean.UserInfo user) {
        gerNetData();
    }
}
