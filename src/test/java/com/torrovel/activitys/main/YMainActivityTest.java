/*
 * Checks the main screen: tab selection by tap and by swipe, the first-run guide gated on
 * appStartCount, the two-press back exit, news tabs reloaded after a network change, the update
 * prompt, the per-tab time report sent on pause, and the night-mode restart. Each test builds a
 * fresh YMainActivity through main(), and StartEndpoints records what the app sends to the stub
 * server.
 */
package com.torrovel.activitys.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.stubserver.StartEndpoints;
import com.torrovel.sutils.SpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YMainActivityTest extends AppTestBase {

    private static YMainActivity main() {
        return Robolectric.buildActivity(YMainActivity.class).setup().get();
    }

    /**
     * The pager must show the selected tab. Of the four navigation tabs, only the selected one may
     * have its plain icon, white text and the blue ColorDrawable background; the others have the
     * _no icons, grey text and transparent. Each tab is taken as a LinearLayout with the icon at
     * child 0 and the label at child 1.
     */
    private static void assertTab(YMainActivity main, int selected) {
        assertEquals(selected, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        LinearLayout nav = main.findViewById(R.id.main_navigation);
        int[] icons = {R.mipmap.main_navtab0, R.mipmap.main_navtab1, R.mipmap.main_navtab2, R.mipmap.main_navtab3};
        int[] iconsNo = {R.mipmap.main_navtab0_no, R.mipmap.main_navtab1_no, R.mipmap.main_navtab2_no, R.mipmap.main_navtab3_no};
        for (int i = 0; i < 4; i++) {
            LinearLayout tab = (LinearLayout) nav.getChildAt(i);
            boolean on = i == selected;
            assertEquals(on ? icons[i] : iconsNo[i], shadowOf(((ImageView) tab.getChildAt(0)).getDrawable()).getCreatedFromResId());
            assertEquals(on ? Color.WHITE : Color.argb(255, 116, 116, 116), ((TextView) tab.getChildAt(1)).getCurrentTextColor());
            assertEquals(on ? Color.argb(255, 6, 107, 201) : Color.TRANSPARENT, ((ColorDrawable) tab.getBackground()).getColor());
        }
    }

    @Test
    public void aTabTapAndASwipeSelectTheTabWithItsIconAndColours() {
        YMainActivity main = main();
        assertTab(main, 0);
        main.findViewById(R.id.nav2Layout).performClick();
        assertTab(main, 2);
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        assertTab(main, 1);
    }

    /**
     * With a count of 2 the decor holds only its content. With 1 the guide is added as a second
     * decor child, whose first child shows the first hint.
     */
    @Test
    public void theFirstRunGuideShowsWhenAppStartCountIsOneOnly() {
        SpUtil.getPrefs().edit().putInt("appStartCount", 2).commit();
        assertEquals(1, ((ViewGroup) main().getWindow().getDecorView()).getChildCount());
        SpUtil.getPrefs().edit().putInt("appStartCount", 1).commit();
        ViewGroup window = (ViewGroup) main().getWindow().getDecorView();
        assertEquals(2, window.getChildCount());
        assertEquals("这里是大的功能块", ((TextView) ((ViewGroup) window.getChildAt(1)).getChildAt(0)).getText().toString());
    }

    /**
     * The first back is consumed and toasts without finishing. A second back, sent right after as
     * a full down and up pair through dispatchKeyEvent, finishes the activity.
     */
    @Test
    public void oneBackToastsAndASecondWithinTwoSecondsLeaves() {
        YMainActivity main = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        KeyEvent second = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(second);
        main.dispatchKeyEvent(KeyEvent.changeAction(second, KeyEvent.ACTION_UP));
        assertTrue(main.isFinishing());
    }

    /**
     * The proxy port is pointed at a dead port, so the tabs' first requests fail at creation. The
     * old value is restored in finally so that later requests reach the server.
     */
    @Test
    public void aNetworkChangeReachesTheTabs() throws Exception {
        String proxyPort = System.getProperty("http.proxyPort");
        // Binding port 0 and closing it again yields a port number with nothing listening on it.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        YMainActivity main;
        try {
            main = main();
            // the tabs' first requests fail at once: let them end before the server is back
            long end = System.currentTimeMillis() + 1000;
            // The condition is pure wall time, so this returns after about one second whatever the
            // app does.
            waitFor(() -> System.currentTimeMillis() > end);
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        ViewGroup newsTabs = main.findViewById(R.id.news_tabs);
        // The failed first load leaves no news tabs; the broadcast must make the screen ask again
        // and build two tabs from the answer.
        assertEquals(0, newsTabs.getChildCount());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> newsTabs.getChildCount() == 2);
        assertEquals("学校新闻", ((TextView) newsTabs.getChildAt(0)).getText().toString());
    }

    /**
     * The stub's update answer is not the no-need one, so an alert titled with version 1.1 must
     * appear once the asynchronous check answers.
     */
    @Test
    public void anUpdateAnswerOtherThanNoNeedShowsThePrompt() throws Exception {
        main();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * About 30 ms pass on tab 0, tab 1 is tapped, and another 30 ms pass. The record sent on
     * pause, the first one added after the count taken before pause, must give each of the two
     * tabs at least 30.
     */
    @Test
    public void tabTimeReachesMonitorApkPage() throws Exception {
        ActivityController<YMainActivity> c = Robolectric.buildActivity(YMainActivity.class).setup();
        Thread.sleep(30);
        c.get().findViewById(R.id.nav1Layout).performClick();
        Thread.sleep(30);
        int before = StartEndpoints.pageTimes.size();
        c.pause();
        waitFor(() -> StartEndpoints.pageTimes.size() > before);
        JSONArray tabs = new JSONObject(StartEndpoints.pageTimes.get(before)).getJSONArray("tabs");
        long[] time = new long[4];
        // Indexed by tab number, so the array's order does not matter and tabs absent from the
        // report stay 0.
        for (int i = 0; i < tabs.length(); i++) time[tabs.getJSONObject(i).getInt("tab")] = tabs.getJSONObject(i).getLong("time");
        assertTrue(time[0] >= 30);
        assertTrue(time[1] >= 30);
    }

    /**
     * Flipping the night setting must finish the screen and start it again, and the new screen's
     * colorBackground must differ from the old one's.
     */
    @Test
    public void nightModeReloadsTheScreenWithTheOtherTheme() {
        YMainActivity day = main();
        SpUtil.setNight(day, !SpUtil.isNight());
        assertTrue(day.isFinishing());
        Intent again = shadowOf(day).getNextStartedActivity();
        YMainActivity night = Robolectric.buildActivity(YMainActivity.class, again).setup().get();
        TypedValue dayBg = new TypedValue(), nightBg = new TypedValue();
        day.getTheme().resolveAttribute(android.R.attr.colorBackground, dayBg, true);
        night.getTheme().resolveAttribute(android.R.attr.colorBackground, nightBg, true);
        assertNotEquals(dayBg.data, nightBg.data);
    }
}
