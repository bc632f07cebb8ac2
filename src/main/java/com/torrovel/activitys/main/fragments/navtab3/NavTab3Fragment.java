/*
 * Builds the "me" screen: a title bar with its back button hidden, and a tab strip over a pager of
 * three child pages for user info, system messages and settings. The fragment registers on the
 * application's event bus in onCreate and unregisters in onDestroy. While it is registered, each
 * posted UserBean.UserInfo arrives on the main thread and is passed to the pages that implement
 * IUpdateUser. The page list is filled once and handed to the pager adapter, so the order of the
 * adds must match the titles in tags.
 */
package com.torrovel.activitys.main.fragments.navtab3;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.allavex.BaseFragment;
import com.beans.UserBean;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab3.fragments.IUpdateUser;
import com.torrovel.activitys.main.fragments.navtab3.fragments.SetingFragment;
import com.torrovel.activitys.main.fragments.navtab3.fragments.SysMsgFragment;
import com.torrovel.activitys.main.fragments.navtab3.fragments.UserInfoFragment;
import com.torrovel.adapters.SFragmentPagerAdapter;
import com.torrovel.ui.buttom.ButtonRectangle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The me tab: the user info, the system messages and the settings in a pager. User changes posted
 * on mBus go to the pages that implement IUpdateUser.
 */
@ContentView(R.layout.fragemtn_main_nav3)
public class NavTab3Fragment extends BaseFragment {
    final String tit = "我";
    /**
     * Tab titles by position, in the same order as the pages added in init; the adapter shows ""
     * for any page beyond this array.
     */
    final String[] tags = {"我的信息", "系统消息", "设置"};

    @ViewInject(R.id.title_bar)
    View titleBar;
    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.nav3_tabs)
    AdvancedPagerSlidingTabStrip nav3Tabs;
    @ViewInject(R.id.nav3_pager)
    ViewPager nav3Pager;

    /**
     * Set when the fragment is constructed, so the bus is ready before onCreate registers on it.
     */
    protected EventBus mBus = ((Applica) Applica.getInstance()).mBus;

    /**
     * The pages in tab order; YMainActivity refreshes the SysMsgFragment at index 1.
     */
    public final List<Fragment> fragmentList = new ArrayList<>();
    SFragmentPagerAdapter pagerAdapter = null;

    public static final Fragment getInstan() {
        Fragment fragment = new NavTab3Fragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; updateUser only receives events between these two
        // calls.
        mBus.register(this);
    }

    @Override
    public void init() {
        setStatusBar(titleBar);
        title.setText(tit);
        back.setVisibility(View.INVISIBLE);
        // If init runs again on the same instance, the retained pages are reused instead of being
        // added a second time, which would double the tabs.
        if (fragmentList.size() <= 0) {
            fragmentList.add(UserInfoFragment.getInstan());
            fragmentList.add(SysMsgFragment.getInstan());
            fragmentList.add(SetingFragment.getInstan());
        }
        // The child fragment manager nests the pages under this fragment; each init makes a new
        // adapter over the same shared list.
        pagerAdapter = new SFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        pagerAdapter.setTitls(tags);
        nav3Pager.setAdapter(pagerAdapter);
        nav3Tabs.setViewPager(nav3Pager);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUser(UserBean.UserInfo user) {
        // Pages not shown yet load the current user when they are created.
        for (Fragment f : fragmentList) {
            if (f instanceof IUpdateUser && f.getView() != null) {
                ((IUpdateUser) f).updateUser(user);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBus.unregister(this);
    }
}
