/*
 * Shows the news tab as a single NewsFragmentNew placed in news_frame for a fixed local tag,
 * instead of a tabbed pager. init builds that tag, commits the child fragment, and sets the title
 * bar. The network-status and user-event callbacks do nothing. updateUserTag only shows or hides
 * the network notice. The fragment registers on the event bus in init and unregisters in
 * onDestroy.
 */
package com.torrovel.activitys.main.fragments.navtab1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beans.UserBean;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.activitys.main.INetwrodStatus;
import com.torrovel.activitys.main.fragments.navtab1.newsfragment.NewsFragmentNew;
import com.torrovel.beans.JsonTag;
import com.torrovel.sbase.SBaseFragment;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.utils.networkstatus.NetworkStatusBroadcast;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.fragemtn_main_nav1)
public class NavTab1FragmentNew extends SBaseFragment<NavTab1PresenterImpl,
        NavTab1ModleImpl> implements NavTab1Contract.NavTab1View,INetwrodStatus{
    final String tit = "资讯";

    @ViewInject(R.id.title_bar)
    View titleBar;

    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.title_back)
    ButtonRectangle back;

    @ViewInject(R.id.news_frame)
    FrameLayout news_frame;

    @ViewInject(R.id.mainNetworkNot)
    TextView mainNetworkNot;

    /**
     * Built locally in init with ID "1", not taken from the presenter's tag list.
     */
    JsonTag.TagBean tagBean;

    Fragment fragment = null;
    public static final Fragment getInstan(){
        Fragment fragment = new NavTab1FragmentNew();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public String[] getPermissions() {
        return new String[0];
    }
    @Override
    public void updateNetwordStatus(NetworkStatusBroadcast nk) {
    }

    @Override
    public void init() {
        news_frame.setVisibility(View.VISIBLE);
        mBus.register(this);
        setStatusBar(titleBar);
        tagBean = new JsonTag.TagBean();
        tagBean.ID = "1";
        tagBean.TEXT = "学校新闻";
        fragment = NewsFragmentNew.getInstan(tagBean);
        // The news fragment replaces whatever is in news_frame, through this fragment's child
        // manager.
        getChildFragmentManager().beginTransaction().replace(R.id.news_frame,fragment).commit();
        title.setText(tit);
        back.setVisibility(View.INVISIBLE);
    }

    @Subscribe
    public void updadaUser(UserBean.UserInfo user){
    }
    @Override
    public void updateUserTag(List<JsonTag.TagBean> list) {
        // The notice shows when the list is null or empty and hides otherwise; the list itself is
        // not used.
        netWorkStat(list==null||list.size()<=0);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mBus.unregister(this);
    }

    private boolean netWorkStat(boolean isShow){
        if(isShow) {
            mainNetworkNot.setVisibility(View.VISIBLE);
        }else{
            mainNetworkNot.setVisibility(View.GONE);
        }
        return isShow;
    }
}
