/*
 * Checks the home tab inside HomeHost with T1001 signed in. It covers banners, last used apps and
 * my apps by category, the switch between category and grid mode and its persistence, badge
 * counts, app taps with and without permission, delete mode in the grid, and the banner popup.
 * loaded() waits for my apps before each test acts, and the grid tests store the mode with SpUtil
 * before loading.
 */
package com.torrovel.activitys.main.fragments.navtab0;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab0.madapter.MyAppAdapter;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.beans.AppItem;
import com.torrovel.configs.API;
import com.torrovel.sutils.SpUtil;

import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavTab0FragmentTest extends AppTestBase {

    /**
     * Waits for 待办事项, one of my apps, so that tests act on a filled list.
     */
    private static HomeHost loaded() throws Exception {
        HomeHost host = HomeHost.start();
        waitFor(() -> HomeHost.texts(host).contains("待办事项"));
        return host;
    }

    /**
     * The resource id that the mode icon's drawable was made from, which tells the two modes
     * apart.
     */
    private static int modeIcon(HomeHost host) {
        return shadowOf(((ImageView) host.findViewById(R.id.title_outher_logo)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsBannersLastUsedAppsAndMyAppsByCategory() throws Exception {
        HomeHost host = loaded();
        // The last used apps are asked for only once my apps have come, so they show last.
        waitFor(() -> HomeHost.badgesShown(host) && HomeHost.texts(host).get(0).equals("校园一卡通"));
        ViewPager banner = (ViewPager) ((ViewGroup) host.findViewById(R.id.mainNav0_banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        // The first two texts are the last used apps. After them, each category gives its header,
        // 更多 and its apps, with each badge right after its app.
        assertEquals(Arrays.asList("校园一卡通", "课程表", "教学", "更多", "课程表", "办公", "更多", "待办事项", "5",
                "公文流转", "···", "请假审批", "生活", "更多", "校园一卡通"), HomeHost.texts(host));

        // asked twice before the categories have come, as at a start with a network change
        AppItem.flAllList.clear();
        // Two requests sent before any answer must still leave three categories once both have
        // ended, not the six that two appends would give.
        host.fragment.getNetTypeData();
        host.fragment.getNetTypeData();
        letXutilsRequestsEnd();
        assertEquals(3, AppItem.flAllList.size());
    }

    @Test
    public void modeButtonSwitchesBetweenCategoryAndGridAndTheChoiceIsKept() throws Exception {
        HomeHost host = loaded();
        assertEquals(R.mipmap.main_outher_grid, modeIcon(host));
        // One tap stores mode 1 and swaps the icon, and the category header 教学 disappears.
        host.findViewById(R.id.title_outher).performClick();
        assertEquals(R.mipmap.main_outher_list, modeIcon(host));
        assertFalse(HomeHost.texts(host).contains("教学"));
        assertEquals(1, SpUtil.getMainListModel());

        // A new host reads the stored mode, so it opens with the list icon and no categories.
        HomeHost again = Robolectric.buildActivity(HomeHost.class).setup().get();
        waitFor(() -> HomeHost.texts(again).contains("待办事项"));
        assertEquals(R.mipmap.main_outher_list, modeIcon(again));
        assertFalse(HomeHost.texts(again).contains("教学"));
    }

    @Test
    public void badgeShowsItsCountAndDotsOverNinetyNine() throws Exception {
        // In grid mode each badge follows its app's name: 5 after 待办事项 and ··· in place of a
        // number after 公文流转. The whole text list is the assert message, so a failure shows it.
        SpUtil.setMainListModel(1);
        HomeHost host = loaded();
        waitFor(() -> HomeHost.badgesShown(host));
        String texts = HomeHost.texts(host).toString();
        assertTrue(texts, texts.contains("待办事项, 5,") && texts.contains("公文流转, ···,"));
    }

    /**
     * The tap goes to the name view's parent cell. 待办事项 must open BWebViewActivity with its url
     * and appid A201.
     */
    @Test
    public void tappingAnAppOpensItWithPermissionElseToastsAndReloads() throws Exception {
        SpUtil.setMainListModel(1);
        HomeHost host = loaded();
        ((View) HomeHost.find(host.getWindow().getDecorView(), "待办事项").getParent()).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent it = shadowOf(host).getNextStartedActivity();
        assertEquals(BWebViewActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("http://oa.school.example/todo/index.html", it.getStringExtra("url"));
        assertEquals("A201", it.getStringExtra("appid"));

        // The adapter is kept so that the reload after the refused tap shows up as a new instance;
        // 请假审批 must toast the no-permission text and start nothing.
        MyAppAdapter before = host.fragment.appAdapter;
        ((View) HomeHost.find(host.getWindow().getDecorView(), "请假审批").getParent()).performClick();
        waitFor(() -> host.fragment.appAdapter != before);
        assertEquals("你没有权限访问该APP", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void longPressInGridEntersDeleteModeAndBackLeavesIt() throws Exception {
        SpUtil.setMainListModel(1);
        HomeHost host = loaded();
        View grid = host.findViewById(R.id.main_appGrid);
        ((View) HomeHost.find(grid, "待办事项").getParent()).performLongClick();
        // texts lays the grid out so the delete marks shown by the long press can be counted; five
        // are expected.
        HomeHost.texts(host);
        assertEquals(5, HomeHost.shown(grid, R.id.myAppDel, new ArrayList<>()).size());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // In delete mode back is consumed and leaves the mode. A second back, with the mode
        // already left, is not consumed and so can reach the screen.
        assertTrue(host.fragment.backlistener.onKey(grid, KeyEvent.KEYCODE_BACK, back));
        HomeHost.texts(host);
        assertEquals(0, HomeHost.shown(grid, R.id.myAppDel, new ArrayList<>()).size());
        assertFalse(host.fragment.backlistener.onKey(grid, KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void bannerWithoutLinkOpensTheImagePopup() throws Exception {
        HomeHost host = loaded();
        ViewPager banner = (ViewPager) ((ViewGroup) host.findViewById(R.id.mainNav0_banner)).getChildAt(0);
        // The first banner page has no link, so tapping it must open a popup with all three banner
        // images and start no activity.
        banner.getChildAt(0).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ViewPager pages = pop.getContentView().findViewById(R.id.pop_browsePage);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        // swiped to the third picture, the popup closes on that one
        pages.setCurrentItem(2);
        // This is the uri that the image loader holds for the popup's closing view; after moving
        // to page 2 it must be the third carousel image under API.BASE_URL, with anything allowed
        // after that path.
        String closing = ImageLoader.getInstance().getLoadingUriForView((ImageView) pop.getContentView().findViewById(R.id.pop_browseInit));
        assertTrue(closing, closing.startsWith(API.BASE_URL + "Upload/carousel/3.png"));
    }
}
