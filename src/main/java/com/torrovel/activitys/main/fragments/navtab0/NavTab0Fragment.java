/*
 * Runs the home tab: a banner header, a row of at most `cols` recommended apps, and the user's
 * apps shown either as a grouped linear list or as a flat grid. `init` builds the header, loads
 * the saved list mode and requests banners, then `getNetTypeData` fills the shared app-group cache
 * once before asking the presenter for the user's apps. The presenter answers through
 * `updateMyApp`, which copies the apps into `appData`, requests recommendations and groups, and
 * rebuilds the list adapter. EventBus events (user change, app update, new order) and a reconnect
 * with an empty list re-run that same chain. The list mode lives in a static field that is also
 * saved to preferences.
 */
package com.torrovel.activitys.main.fragments.navtab0;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allavex.BaseActivity;
import com.allavex.BaseApplication;
import com.beans.UserBean;
import com.blog.www.guideview.command.CommandBean;
import com.framework.xutils.common.AbsCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melnykov.fab.FloatingActionButton;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.appcenter.AppCenterActivity;
import com.torrovel.activitys.main.INetwrodStatus;
import com.torrovel.activitys.main.IPrompt;
import com.torrovel.activitys.main.fragments.navtab0.banner.SBannerHoder;
import com.torrovel.activitys.main.fragments.navtab0.bean.DaibanTag;
import com.torrovel.activitys.main.fragments.navtab0.bean.TuijianTag;
import com.torrovel.activitys.main.fragments.navtab0.madapter.FenleiAdapter;
import com.torrovel.activitys.main.fragments.navtab0.madapter.MyAppAdapter;
import com.torrovel.activitys.main.fragments.navtab0.madapter.TuijianAdapter;
import com.torrovel.beans.AppItem;
import com.torrovel.beans.AppTypeJson;
import com.torrovel.beans.BannerBean;
import com.torrovel.beans.dbbeans.MyAppItemOrder;
import com.torrovel.configs.API;
import com.torrovel.eventbus.AppUpdate;
import com.torrovel.sbase.SBaseFragment;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.sutils.SpUtil;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.torrovel.ui.slidingLayout.SlidingLayout;
import com.ui.banner.ConvenientBanner;
import com.utils.networkstatus.NetworkStatusBroadcast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.fragemtn_main_nav0)
public class NavTab0Fragment extends SBaseFragment<NavTab0PresenterImpl, NavTab0ModleImpl> implements
        NavTab0Contract.NavTab0View, IPrompt, INetwrodStatus {
    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_text)
    TextView title;
    private final String tit = "首页";
    @ViewInject(R.id.title_outher)
    ButtonRectangle outher;
    @ViewInject(R.id.title_outher_logo)
    ImageView outher_logo;
    /**
     * Shared by the grid layout and the recommendation row, and also caps how many recommendations
     * are kept: with 4 columns, a reply of 10 apps shows only the first 4.
     */
    public static int cols = 4;// 列表显示每行App个数
    @ViewInject(R.id.main_appGrid)
    XRecyclerView main_appGrid;                   // myApp列表
    /**
     * New managers are created on every `showAdapter` call rather than reused.
     */
    RecyclerView.LayoutManager mAppManager;
    RecyclerView.LayoutManager mTuijianManager;
    RecyclerView.LayoutManager mFenleiManager;
    @ViewInject(R.id.title_bar)
    View titleBar;
    @ViewInject(R.id.title_Logo)
    ImageView titleLogo;                          // 程序Logo
    List<BannerBean> bannerList = new ArrayList<>();
    @ViewInject(R.id.main_fabButton)
    FloatingActionButton main_fabButton;          // Menu按钮

    @ViewInject(R.id.mainNetworkNot)
    TextView mainNetworkNot;                      // 错误网络提示
    @ViewInject(R.id.main_appSliding)
    SlidingLayout sliding;

    // ----------------------------Header
    View herderView;
    ConvenientBanner<BannerBean> mainNav0_banner;
    RecyclerView main_tuijian;
    // ----------------------------end

    Applica mApp = (Applica) BaseApplication.getInstance();
    /**
     * The arrays are final but their slots are rewritten: index 2 of `myAppParams` and index 0 of
     * `tuijianParams` hold the user id and are refreshed by the event handlers before each reload.
     * They are first filled when the fragment is constructed.
     */
    final Object[] bannerParams = new Object[]{};                             // 网络请求参数
    final Object[] myAppParams = new Object[]{Integer.MAX_VALUE, 0, mApp.getUserId_2()};      // 网络请求参数
    final Object[] tuijianParams = new Object[]{mApp.getUserId_2()};          // 网络请求参数

    // Adapter适配器数据
    List<AppItem> appData = new ArrayList<>();
    List<AppItem> tuijianData = new ArrayList<>();
    /**
     * Filled through `updateFenlei` and read by `FenleiAdapter` and `orderFleiData`.
     */
    List<AppTypeJson.AppType> flList = new ArrayList<>();
    // 适配器
    MyAppAdapter appAdapter = null;
    TuijianAdapter tjAdapter = null;
    FenleiAdapter flAdapter = null;

    // 返回键：表格模式下处于删除状态时先退出删除状态
    public View.OnKeyListener backlistener = (view, keyCode, keyEvent) -> {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (getListType() == 1 && appData != null && appData.size() > 0 && appData.get(0).unInstan) {
                appAdapter.setDeleteStatus(false);
                return true;
            }
        }
        return false;
    };

    /**
     * 表格方式显示 0、分类表格显示 1、所有应用表格排序显示
     */
    private static int LIST_TYPE = 0;

    /**
     * The arguments bundle is empty; no state is passed in.
     */
    public static final Fragment getInstan() {
        NavTab0Fragment fragment = new NavTab0Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static synchronized int getListType() {
        return LIST_TYPE;
    }

    /**
     * Reloads only while no apps are shown and the reported network name is non-empty, so a
     * reconnect leaves an already filled list alone.
     */
    @Override
    public void updateNetwordStatus(NetworkStatusBroadcast nk) {
        // 联网成功
        if ((appData == null || appData.size() == 0) && !"".equals(nk.getCurrNetworkName())) {
            mPresenter.getBannerList(bannerParams);
            getNetTypeData();
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void init() {
        // Needed for the @Subscribe handlers below; undone in `onDestroy`.
        mBus.register(this);

        super.setStatusBar(titleBar);
        titleBar.setBackgroundResource(R.drawable.shape_main_statusbar);
        main_fabButton.attachToRecyclerView(main_appGrid);

        back.setVisibility(View.INVISIBLE);
        title.setText(tit);
        title.setVisibility(View.INVISIBLE);
        titleLogo.setVisibility(View.VISIBLE);
        titleLogo.setImageResource(R.mipmap.title_logo);
        main_fabButton.setOnClickListener(v -> toActivity(AppCenterActivity.class, 0));

        outher.setVisibility(View.VISIBLE);
        outher_logo.setVisibility(View.VISIBLE);
        // Clears the toggle icon until `showAdapter` sets the icon for the current mode.
        outher_logo.setImageResource(0);
        outher.setOnClickListener(v -> updateShowModel());

        // 创建头 - 但为没填充数据
        createHeader();
        // 列表显示方式
        LIST_TYPE = SpUtil.getMainListModel();
        // 首页请求
        mPresenter.getBannerList(bannerParams);
        // The saved list mode is read before this fetch, so the first `showAdapter` after
        // `updateMyApp` uses it. `createHeader` must already have run, because `setBannerList` and
        // `updateTuijian` write into the header views.
        getNetTypeData();

        sliding.setSlidingListener(new SlidingLayout.SlidingListener() {
            float alpha = 0;

            @Override
            public void onSlidingOffset(View childView, float moveOffsetY) {
                // The network hint fades as the layout is dragged: an offset of -100 gives alpha
                // 0.5 and a half-visible hint, and 300 gives 1.5, which is clamped to 1 so the
                // hint is hidden.
                alpha = (Math.abs(moveOffsetY) / 200.0f);
                alpha = (alpha > 1f) ? 1f : alpha;
                ViewCompat.setAlpha(mainNetworkNot, 1f - alpha);
            }

            @Override
            public void onSlidingChangePointer(View childView, int pointerId) {
            }

            @Override
            public void onSlidingStateChange(View childView, int state) {
            }
        });

        sliding.setOnDropDownListener(new SlidingLayout.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // Starts the XRecyclerView refresh, whose `onRefresh` (set in `createHeader`)
                // calls `getNetTypeData`.
                main_appGrid.refresh();
            }
        });

    }

    /**
     * Both param arrays get the new user id before the reload. Recommendations follow from
     * `updateMyApp`.
     */
    @Subscribe
    public void updateUser(UserBean.UserInfo user) {
        myAppParams[2] = mApp.getUserId_2();
        tuijianParams[0] = mApp.getUserId_2();
        getNetTypeData();
        showMenu();
    }

    /**
     * Reloads only the recommendation row.
     */
    @Subscribe
    public void appClick(TuijianTag tj) {
        mPresenter.getTuijian(tuijianParams);
    }

    /**
     * A null event or item only shows the menu button again, with no reload.
     */
    @Subscribe
    public void updateApp(AppUpdate item) {
        if (item == null || item.item == null) {
            showMenu();
            return;
        }
        myAppParams[2] = mApp.getUserId_2();
        getNetTypeData();
        showMenu();
    }

    /**
     * The list contents are not used; the event only triggers a reload with the current user id.
     */
    @Subscribe
    public void updateOrder(List<MyAppItemOrder> dbList) {
        myAppParams[2] = mApp.getUserId_2();
        getNetTypeData();
        showMenu();
    }

    /**
     * Finds the first app whose APPID matches the event. If none matches, nothing is updated. The
     * item is passed to the adapter that is currently shown, chosen by mode.
     */
    @Subscribe
    public void updateDaiBan(DaibanTag danban) {
        // 更新数据 - 待办红点
        int pos = -1;
        AppItem app = null;
        for (int i = 0; appData != null && i < appData.size(); i++) {
            if (danban.getAppid().equals(appData.get(i).APPID)) {
                pos = i;
                app = appData.get(i);
                break;
            }
        }
        if (pos != -1) {
            if (LIST_TYPE == 0) {
                MyAppAdapter.updateDaiban(flAdapter, app);
            } else {
                MyAppAdapter.updateDaiban(appAdapter, app);
            }
        }
    }

    // 显示Menu按钮
    private void showMenu() {
        // Posted through the application handler, so the show runs on that handler's looper
        // instead of inline in the event delivery.
        mApp.handler.post(
                () ->
                        main_fabButton.show(true)
        );
    }

    @Override
    public void setBannerList(List<BannerBean> banerList) {
        // An empty result only shows a toast; the banner is still reset to the empty list below.
        if (banerList == null || banerList.size() <= 0) {
            BaseActivity.Toast("未获取到轮播数据");
        }
        bannerList.clear();
        bannerList.addAll(banerList);
        // Pages and options are set again after every load, so the indicator and listeners match
        // the new page set.
        mainNav0_banner.setPages(SBannerHoder.getCBViewHolderCreator(bannerList), bannerList);
        mPresenter.setBannerOptions(mainNav0_banner);
    }

    @Override
    public void bannerPagerChanageListener(int pos) {

    }

    @Override
    public void itemClick(int pos) {

    }

    /**
     * This is where a my-apps load ends. `getFenlei` computes groups synchronously and calls
     * `updateFenlei`, which already runs `showAdapter`. So the adapter is built twice per load:
     * once with the new groups, and once more on the last line.
     */
    @Override
    public void updateMyApp(List<AppItem> appList) {
        // 停止刷新
        main_appGrid.refreshComplete();
        // 联网
        netWorkStat(appList);
        appData.clear();
        if (appList != null)
            appData.addAll(appList);
        // more
        mPresenter.getTuijian(tuijianParams);
        // 重组Fenlei
        mPresenter.getFenlei(appData);
        showAdapter();
    }

    /**
     * Keeps at most `cols` items from the reply.
     */
    @Override
    public void updateTuijian(List<AppItem> appList) {
        tuijianData.clear();
        // 数据
        for (int i = 0; i < appList.size() && i < cols; i++)
            tuijianData.add(appList.get(i));

        // Made visible first so that a row hidden by an earlier empty reply comes back once data
        // arrives.
        main_tuijian.setVisibility(View.VISIBLE);

        if (tuijianData.size() == 0) {
            main_tuijian.setVisibility(View.GONE);
        } else if (tjAdapter == null) {
            mTuijianManager = new GridLayoutManager(getActivity(), cols);
            main_tuijian.setLayoutManager(mTuijianManager);
            tjAdapter = new TuijianAdapter(getContext(), tuijianData, new int[]{R.layout.item_myapp});
            main_tuijian.setAdapter(tjAdapter);
        } else {
            tjAdapter.replaceAll(tuijianData);
            tjAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The parameter shadows the field. Its items are copied into the field list, which
     * `FenleiAdapter` holds, and then the adapter is rebuilt.
     */
    @Override
    public void updateFenlei(List<AppTypeJson.AppType> flList) {
        this.flList.clear();
        this.flList.addAll(flList);
        showAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainNav0_banner != null) {
            // Auto-turns the banner every 6000 ms while visible; `onPause` stops it.
            mainNav0_banner.startTurning(6000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mainNav0_banner != null) {
                mainNav0_banner.stopTurning();
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroy() {
        try {
            // Detaches the animator and adapter and drops the list reference before the bus is
            // unregistered and the superclass is destroyed.
            if (main_appGrid != null) {
                main_appGrid.setItemAnimator(null);
                main_appGrid.setAdapter(null);
                main_appGrid = null;
            }
        } catch (Exception e) {
        }

        mAppManager = null;
        mTuijianManager = null;

        mBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void prompt(List<CommandBean> initMsg) {
        // Adds two guide entries, pointing at the menu button and at the app list.
        initMsg.add(new CommandBean(main_fabButton, "添加应用", 0));
        initMsg.add(new CommandBean(main_appGrid, "我的应用", 0));
    }

    // 获取应用类型和APP
    public void getNetTypeData() {

        // `AppItem.flAllList` is a static group cache shared across the app. It is fetched only
        // while empty, and a failed or empty reply leaves it empty, so the next call tries again.
        // Both branches end by requesting the user's apps.
        if (AppItem.flAllList.size() <= 0) {
            AppItem.flAllList.clear();

            API.getGroupApp typeApp = new API.getGroupApp(null);
            typeApp.sendRequestPost(new AbsCallback<String>() {
                @Override
                public void onFinished() {
                    List<AppTypeJson.AppType> tpList = new ArrayList<>();
                    if (getIsSucces()) {
                        AppTypeJson tp = getJsonBean(AppTypeJson.class);
                        if (ModelUtils.isNotEmpty(tp) && ModelUtils.isNotEmpty(tp.data) && tp.data.size() > 0) {
                            tpList.addAll(tp.data);
                        }
                    }
                    // Two fetches sent while the cache was empty both land here; the last one is kept.
                    AppItem.flAllList.clear();
                    AppItem.flAllList.addAll(tpList);
                    // Runs whether the group request succeeded or not, so a failure still loads
                    // the user's apps, with an empty group cache.
                    mPresenter.getMyApps(myAppParams);
                }
            });
        } else {
            mPresenter.getMyApps(myAppParams);
        }

    }




    // 获取进入测试模式的测试应用 - 实际工作并不使用
    private void getTestApp(List<AppItem> list){
        // Appends a fixed test group to the static cache and a test app to the given list. Each
        // call adds another copy of both.
        AppTypeJson.AppType appType = new AppTypeJson.AppType();
        appType.GROUPID = "0";
        appType.GROUPNAME = "测试分类";
        AppItem.flAllList.add(appType);

        AppItem temItem = new AppItem();
        temItem.APPID = "0000";
        temItem.APPGROUPID = "0";
        temItem.APPGROUPNAME = "测试分类";
        temItem.APPTARGET = "0";
        temItem.APPURL = API.BASE_URL;
        temItem.APPNAME = "测试轻应用";
        temItem.DOWNLOAD = 1;
        temItem.isTest = true;
        list.add(temItem);
    }


    private void createHeader() {
        // Banner创建-但无数据
        herderView = LinearLayout.inflate(getContext(), R.layout.header_mainbanner, null);
        mainNav0_banner = (ConvenientBanner<BannerBean>) herderView.findViewById(R.id.mainNav0_banner);
        main_tuijian = (RecyclerView) herderView.findViewById(R.id.main_tuijian);
        main_appGrid.addHeaderView(herderView);

        // 表格View
        main_appGrid.setPullRefreshEnabled(true);
        // Only pull-to-refresh is used. `onLoadMore` ends at once, and the refresh spinner is
        // stopped in `updateMyApp` once the reload chain returns.
        main_appGrid.setLoadingMoreEnabled(false);
        main_appGrid.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getNetTypeData();
            }

            @Override
            public void onLoadMore() {
                main_appGrid.loadMoreComplete();
            }
        });
    }

    private void netWorkStat(List<AppItem> appList){
        // A null list is treated as a failed request and an empty list as no data. Each case gets
        // its own message, and the hint is hidden when apps exist.
        if(appList == null){
            mainNetworkNot.setVisibility(View.VISIBLE);
            mainNetworkNot.setText(R.string.netTry);
        }else if(appList.size() == 0){
            mainNetworkNot.setVisibility(View.VISIBLE);
            mainNetworkNot.setText(R.string.netData);
        }else{
            mainNetworkNot.setVisibility(View.GONE);
        }
    }

    private void updateShowModel() {
        // 将未安装的，设置未非操作模式
        for (int i = 0; i < appData.size(); i++) {
            appData.get(i).unInstan = false;
        }
        // Switches 0 to 1 and 1 to 0. Any other value is left as is and not rebuilt, but it is
        // still saved below.
        if (LIST_TYPE == 0) {
            LIST_TYPE = 1;
            showAdapter();
        } else if (LIST_TYPE == 1) {
            LIST_TYPE = 0;
            showAdapter();
        }

        SpUtil.setMainListModel(LIST_TYPE);
    }

    // setAdapter
    private void showAdapter() {
        // showListView
        if (LIST_TYPE == 0) {
            // Grouped mode: a linear list whose `FenleiAdapter` reads both the groups and the
            // apps.
            mFenleiManager = new LinearLayoutManager(getActivity());
            main_appGrid.setLayoutManager(mFenleiManager);
            flAdapter = new FenleiAdapter(getContext(), flList, appData, R.layout.item_main_fenlei);
            main_appGrid.setAdapter(flAdapter);
            outher_logo.setImageResource(R.mipmap.main_outher_grid);
        } else if (LIST_TYPE == 1) {
            // 数据
            orderFleiData();
            // Grid mode reorders the apps by group first, then shows them in `cols` columns.
            mAppManager = new GridLayoutManager(getActivity(), cols);
            main_appGrid.setLayoutManager(mAppManager);
            appAdapter = new MyAppAdapter(appData);
            appAdapter.setWorkListener(new MyAppAdapter.OnItemWorkListener() {
                @Override
                public void reloadData(int position) {
                    // The adapter reports an item it could not open. The user sees a no-permission
                    // toast and the app list is fetched again.
                    Toast.makeText(getContext(), "你没有权限访问该APP", Toast.LENGTH_LONG).show();
                    mPresenter.getMyApps(myAppParams);
                }
            });
            // Delete mode is taken from the adapter's static flag, so a rebuilt adapter keeps the
            // current delete state.
            appAdapter.setDeleteStatus(MyAppAdapter.isDele);
            main_appGrid.setAdapter(appAdapter);
            outher_logo.setImageResource(R.mipmap.main_outher_list);
        }
    }

    /**
     * `appData` becomes the concatenation of each group's apps, in `flList` order. Only apps that
     * `getFenleiApps` returns for some group are kept, and an app returned for two groups appears
     * twice.
     */
    private void orderFleiData(){
        List<AppItem> orderApps = new ArrayList<>();
        for(int i = 0;i < flList.size();i++){
            orderApps.addAll(AppItem.getFenleiApps(appData, flList.get(i)));
        }
        appData.clear();
        appData.addAll(orderApps);
    }



}
