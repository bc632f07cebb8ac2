/*
 * Shows the news tab as a pager with one NewsFragment page per tag fetched by the presenter, and a
 * title strip that follows the pager. init sets up the title bar, attaches the pager adapter to
 * the shared fragmentList, registers with the event bus, fills params with the user ID and type,
 * and requests the tags. updateUserTag rebuilds the titles and pages from the result, and shows
 * the network notice and a toast when none arrive. Tags are requested again when the network
 * changes while none are loaded, and when a user-info event arrives on the bus.
 */
package com.torrovel.activitys.main.fragments.navtab1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.allavex.BaseActivity;
import com.beans.UserBean;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.INetwrodStatus;
import com.torrovel.activitys.main.MainPresenterImpl;
import com.torrovel.activitys.main.fragments.navtab1.newsfragment.NewsFragment;
import com.torrovel.adapters.NewsFragmentPagerAdapter;
import com.torrovel.beans.JsonTag;
import com.torrovel.sbase.SBaseFragment;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.utils.networkstatus.NetworkStatusBroadcast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.fragemtn_main_nav1)
public class NavTab1Fragment extends SBaseFragment<NavTab1PresenterImpl,
        NavTab1ModleImpl> implements NavTab1Contract.NavTab1View,INetwrodStatus{
    final String tit = "资讯";

    @ViewInject(R.id.title_bar)
    View titleBar;

    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.title_back)
    ButtonRectangle back;

    @ViewInject(R.id.nav1_pager)
    ViewPager nav1_pager;
    @ViewInject(R.id.news_tabs)
    AdvancedPagerSlidingTabStrip newsTabs;

    @ViewInject(R.id.mainNetworkNot)
    TextView mainNetworkNot;
    List<JsonTag.TagBean> typeList = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<Fragment>();
    NewsFragmentPagerAdapter pagerAdapter = null;
    String[] tags = new String[0];
    /**
     * Holds the user ID at index 0 and the user type at index 1; the network callback reuses
     * whatever setParams last stored.
     */
    Object[] params = new Object[2];
    public static final Fragment getInstan(){
        Fragment fragment = new NavTab1Fragment();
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
        // Refetches only while no tags are loaded and the current network name is non-empty.
        if((typeList==null||typeList.size()==0)&&!"".equals(nk.getCurrNetworkName())) {
            mPresenter.getUserTag(params);
        }
    }

    @Override
    public void init() {
        nav1_pager.setVisibility(View.VISIBLE);
        newsTabs.setVisibility(View.VISIBLE);
        mBus.register(this);
        setStatusBar(titleBar);
        title.setText(tit);
        back.setVisibility(View.INVISIBLE);
        pagerAdapter = new NewsFragmentPagerAdapter(getFragmentManager(), fragmentList);
        nav1_pager.setAdapter(pagerAdapter);
        newsTabs.setViewPager(nav1_pager);
        setParams();
        mPresenter.getUserTag(params);
    }

    /**
     * Runs when a UserBean.UserInfo is posted on the bus; it reloads the tags for the new user and
     * refreshes the notices through MainPresenterImpl.
     */
    @Subscribe
    public void updadaUser(UserBean.UserInfo user){
        setParams();
        mPresenter.getUserTag(params);
        MainPresenterImpl.updateTzgg();
    }
    @Override
    public void updateUserTag(List<JsonTag.TagBean> list) {
        // netWorkStat shows the notice for a null or empty list and hides it otherwise; the toast
        // appears only in the empty case.
        if (netWorkStat(list==null||list.size()<=0)){
            BaseActivity.Toast("未获取到新闻分类");
        }
        typeList.clear();
        fragmentList.clear();
        if (list != null) {
            typeList.addAll(list);
        }
        // Tags are built in the same loop as the fragments, so title i always labels page i.
        tags = new String[typeList.size()];
        for(int i = 0;i<typeList.size();i++){
            JsonTag.TagBean tb = typeList.get(i);
            tags[i] = tb.TEXT;
            fragmentList.add(NewsFragment.getInstan(tb));
        }
        pagerAdapter.setTitls(tags);
        pagerAdapter.setFragments(fragmentList);
        newsTabs.notifyDataSetChanged();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init.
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

    private void setParams(){
        params[0] = ((Applica)Applica.getInstance()).getUserId_2();
        params[1] = ((Applica)Applica.getInstance()).getUserType();
    }
}
