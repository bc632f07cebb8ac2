/*
 * Hosts the app's main screen: a four-page ViewPager of fragments, driven by a row of bottom
 * navigation items. Tab taps and page swipes both go through selectPosNav, which restyles every
 * item and records the chosen index in curPos. initAfter sets things up in a fixed order:
 * navigation views, then fragments and pager, then the first selection, then the first-launch
 * guide. It also starts location, the update check and run tracking. Event-bus handlers pass
 * network status to the fragments and unread counts to a badge, and leaving by the back key needs
 * two presses within two seconds.
 */
package com.torrovel.activitys.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allavex.BaseBackActivity;
import com.blog.www.guideview.command.CommandBean;
import com.blog.www.guideview.command.MutiComponent;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.iflytek.autoupdate.UpdateType;
import com.ronglibrary.locations.LocationUtils;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab0.NavTab0Fragment;
import com.torrovel.activitys.main.fragments.navtab0.madapter.YMyAppAdapter;
import com.torrovel.activitys.main.fragments.navtab1.NavTab1Fragment;
import com.torrovel.activitys.main.fragments.navtab2.MessageFragmentNew;
import com.torrovel.activitys.main.fragments.navtab3.NavTab3Fragment;
import com.torrovel.activitys.main.fragments.navtab3.fragments.SysMsgFragment;
import com.torrovel.adapters.SFragmentPagerAdapter;
import com.torrovel.beans.subscribetag.MainActivityTzgg;
import com.torrovel.sbase.SBaseActivity;
import com.torrovel.sutils.AppRunInfo;
import com.torrovel.sutils.SpUtil;
import com.utils.networkstatus.NetworkStatusBroadcast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_ymain)
public class YMainActivity extends SBaseActivity<MainPresenterImpl, MainModleImpl> implements MainContract.MainView{
    @ViewInject(R.id.main_viewpager)
    ViewPager main_viewpager;//顶部控制当前内容
    @ViewInject(R.id.main_navigation)
    LinearLayout main_navigation;
    @ViewInject(R.id.main_navigationLayout)
    RelativeLayout navTopLayout;
    @ViewInject(R.id.navbar_bgView)
    View navbar_bgView;

    @ViewInject(R.id.nav0Layout)
    LinearLayout nav0Layout;
    @ViewInject(R.id.nav1Layout)
    LinearLayout nav1Layout;
    @ViewInject(R.id.nav2Layout)
    LinearLayout nav2Layout;
    @ViewInject(R.id.nav3Layout)
    LinearLayout nav3Layout;
    @ViewInject(R.id.nav1Count)
    TextView nav1Count;

    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    //<editor-fold desc="操作变量">
    int curPos = 0;//当前nav

    /**
     * Filled by initNav with the direct children of main_navigation in layout order, so item i
     * matches pager page i.
     */
    LinearLayout[] navBar = null;//nav容器集合

    /**
     * Two icons per tab: navRes[2i] when tab i is selected and navRes[2i+1] otherwise, so tab 2
     * uses entries 4 and 5. With eight entries the bar can hold at most four items.
     */
    final int[] navRes = new int[]{R.mipmap.main_navtab0, R.mipmap.main_navtab0_no
            , R.mipmap.main_navtab1, R.mipmap.main_navtab1_no
            , R.mipmap.main_navtab2, R.mipmap.main_navtab2_no
            , R.mipmap.main_navtab3, R.mipmap.main_navtab3_no};//nav资源

    /**
     * The order matters outside initFragment: onKeyDown casts index 0 to NavTab0Fragment and
     * onActivityResult casts index 3 to NavTab3Fragment.
     */
    public final List<Fragment> navFragments = new ArrayList<>();//fragment 集合

    SFragmentPagerAdapter viewpagerAdapter = null;

    List<CommandBean> initMsg = null;
    //</editor-fold>
    //<editor-fold desc="退出操作变量">

    long clickBackTime = 0;
    /**
     * Window in milliseconds within which a second back press is passed on to the default
     * handling.
     */
    final int backTime = 2000;
    //</editor-fold>

    //<editor-fold desc="用户操作">
    //底部导航栏点击事件
    View.OnClickListener navItemClick = (v) -> {
        // Restyling first sets curPos to the tapped index before the pager moves. The page change
        // then calls selectPosNav again with the same view, which gives the same state.
        selectPosNav(v);
        main_viewpager.setCurrentItem(curPos);
    };

    ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the bar in step with swipes; the page count must not exceed the number of
            // navigation items.
            selectPosNav(navBar[position]);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    //</editor-fold>

    //<editor-fold desc="事件分发">
    /**
     * 无网络状态接收
     *
     * @param nk
     */
    @Subscribe
    public void networkStatus(NetworkStatusBroadcast nk) {
        // Only fragments that implement INetwrodStatus are told; the others are skipped.
        for (Fragment f : navFragments) {
            if (f instanceof INetwrodStatus) {
                ((INetwrodStatus) f).updateNetwordStatus(nk);
            }
        }
    }

    /**
     * 未读通知数: shown on the news tab's button, hidden at 0
     *
     * @param tzgg
     */
    @Subscribe
    public void tzggCount(MainActivityTzgg tzgg) {
        // A count of 3 shows "3" on the badge, while 0 or a negative count hides it.
        nav1Count.setText(String.valueOf(tzgg.getCount()));
        nav1Count.setVisibility(tzgg.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    //</editor-fold>


    @Override
    protected void initAfter() {

        LocationUtils.getInstan().startLocation(this, true);//开启定位

        setScreen();//设置不休眠

        mApplica.initDbConfig();//初始化数据库

        // Must run before initFragment's pager use and selectItemNav(0), because navBar stays null
        // until here.
        initNav();//初始化导航

        initFragment();//初始化fragment

        main_viewpager.setOnPageChangeListener(pagerListener);

        // Needs both navBar and the adapter from the steps above, since it styles the items and
        // moves the pager to page 0.
        selectItemNav(0);//选中导航页面

        initShowContent();//初始化时第个控件显示的提示信息

        //自动更新
        ((Applica) mApplica).autoUpdate(true, (errorCode, result) -> {
            // The update dialog appears only when the check succeeds (errorCode 0) and returns a
            // result whose type is not NoNeed.
            if (errorCode == 0) {
                if (result != null && result.getUpdateType() != UpdateType.NoNeed) {
                    ((Applica) mApplica).updManager.showUpdateInfo(this, result);
                }
            }
        });

        AppRunInfo.getInstan().start();

    }

    @Override
    public String[] getPermissions() {
        return this.permissions;
    }


    /**
     * 选中导航项
     *
     * @param pos
     */
    @Override
    public void selectItemNav(int pos) {
        // Goes through the same listener as a tap, so selecting from code both restyles the bar
        // and moves the pager.
        navItemClick.onClick(navBar[pos]);
    }

    @Override
    public void updateIMTag(int cot) {//tag发生改变

    }


    //<editor-fold  desc="初始化">
    //首次登陆显示提示信息
    public void initShowContent() {
        // Waits for the first layout pass, so the views the guide points at have their size and
        // position before it is shown.
        navTopLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the guide is built at most once per
                // activity instance rather than on every later layout.
                navTopLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int cout = SpUtil.getPrefs().getInt("appStartCount", 0);
                // The guide runs only when the stored start count is exactly 1; a count of 0, 2 or
                // more skips it.
                if (cout == 1) {
                    if (initMsg == null) {
                        initMsg = new ArrayList<CommandBean>();
                    }
                    initMsg.add(new CommandBean(YMainActivity.this.navTopLayout, "这里是大的功能块", 0));
                    initMsg.add(new CommandBean(YMainActivity.this.nav0Layout, "这里是首页", 0));
                    initMsg.add(new CommandBean(YMainActivity.this.nav1Layout, "新闻在这里", 1));
                    initMsg.add(new CommandBean(YMainActivity.this.nav2Layout, "这里是学校简介", 2));
                    initMsg.add(new CommandBean(YMainActivity.this.nav3Layout, "设置\n个人信息", 0));
                    // Each fragment that implements IPrompt may add its own entries to the same
                    // list before it is shown.
                    for (int i = 0; i < navFragments.size(); i++) {
                        if (navFragments.get(i) instanceof IPrompt) {
                            ((IPrompt) navFragments.get(i)).prompt(initMsg);
                        }
                    }
                    // The callback hands back the chosen entry, and its pos goes to selectItemNav
                    // to switch to that tab.
                    MutiComponent.show(initMsg, (c) -> selectItemNav(c.pos));
                }
            }
        });

    }

    private void initNav() {
        // Each child is cast to LinearLayout, and selectPosNav later expects an ImageView at child
        // 0 and a TextView at child 1.
        int navLen = main_navigation.getChildCount();
        navBar = new LinearLayout[navLen];
        for (int i = 0; i < navLen; i++) {
            navBar[i] = (LinearLayout) main_navigation.getChildAt(i);
            navBar[i].setOnClickListener(navItemClick);
        }
    }

    private void initFragment() {

        // The empty check keeps repeated calls from adding duplicate fragments or replacing the
        // adapter.
        if (navFragments.size() <= 0) {
            navFragments.add(NavTab0Fragment.getInstan());
            navFragments.add(NavTab1Fragment.getInstan());
            navFragments.add(MessageFragmentNew.getInstan());
            navFragments.add(NavTab3Fragment.getInstan());
            viewpagerAdapter = new SFragmentPagerAdapter(getSupportFragmentManager(), navFragments);
            // every tab keeps its view: the tabs register on the event bus when their view is made
            main_viewpager.setOffscreenPageLimit(navFragments.size());
            main_viewpager.setAdapter(viewpagerAdapter);
        }
    }

    //</editor-fold>
    //<editor-fold desc="显示操作">

    //nav选中时背景色
    private int getNavSeleColor() {
        return Color.argb(255, 6, 107, 201);
    }

    //nav选中文字颜色
    private int getNavSeleTextColor() {
        return Color.argb(255, 255, 255, 255);
    }

    //nav没有选中文字颜色
    private int getNavNotSeleTextColor() {
        return Color.argb(255, 116, 116, 116);
    }

    /**
     * @param v
     * @info 设置当前选中的导航项
     */
    private void selectPosNav(final View v) {
        for (int i = 0; i < navBar.length; i++) {
            LinearLayout layout = navBar[i];
            ImageView logo = (ImageView) layout.getChildAt(0);
            TextView text = (TextView) layout.getChildAt(1);
            // Items are matched by view id, so each item needs a distinct id. The match gets the
            // selected icon, white text and blue background; the rest get the unselected icon,
            // grey text and a transparent background.
            if (v.getId() == navBar[i].getId()) {//点击导航项
                curPos = i;
                logo.setImageResource(navRes[i * 2]);
                text.setTextColor(getNavSeleTextColor());
                layout.setBackgroundColor(getNavSeleColor());
            } else {//未点击导航项
                logo.setImageResource(navRes[i * 2 + 1]);
                text.setTextColor(getNavNotSeleTextColor());
                layout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // Reported after the loop, so this is the newly chosen tab, or the previous one if no id
        // matched.
        AppRunInfo.getInstan().updateTab(curPos);
    }

    //</editor-fold>
    //<editor-fold desc="生命周期">
    @Override
    protected void onPause() {
        AppRunInfo.getInstan().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppRunInfo.getInstan().onResume();
        YMyAppAdapter.setIsToActivity(true);
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Stops the location updates that initAfter started.
        LocationUtils.getInstan().onDestroy();
        AppRunInfo.getInstan().onDestroy();
        super.onDestroy();
    }

    //</editor-fold>
    //<editor-fold desc="返回处理">

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rs;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {//首页返回键处理
            if (navFragments.get(0) != null) {
                try {
                    // The first tab gets the key first, but its result ends handling only while
                    // that tab is showing. Any exception thrown here is ignored, so the exit check
                    // below still runs.
                    rs = ((NavTab0Fragment) navFragments.get(0)).backlistener.onKey(main_viewpager, keyCode, event);
                    if (rs && curPos == 0) {
                        return rs;
                    }
                } catch (Exception ex) {
                }
            }
            // clickBackTime starts at 0, so the first press always shows the hint, records the
            // time and consumes the key. A second press 1500 ms later fails this test and goes to
            // super.onKeyDown, while one 2500 ms later shows the hint again.
            if ((System.currentTimeMillis() - clickBackTime) >= backTime) {
                BaseBackActivity.Toast("再按一次退出程序");
                clickBackTime = System.currentTimeMillis();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //</editor-fold>


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 101. The fourth tab's second child fragment then reloads its data,
        // which relies on the order set in initFragment and in NavTab3Fragment's list.
        if (requestCode == 101 && resultCode == 101) {
            NavTab3Fragment sm = (NavTab3Fragment) navFragments.get(3);
            SysMsgFragment sysm = (SysMsgFragment) sm.fragmentList.get(1);
            sysm.gerNetData();
        }
    }
}
