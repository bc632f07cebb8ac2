/*
 * Covers the personal tab: user info across sign-in and sign-out, the OAuth sign-in page, system
 * messages, night mode and clearing the cache. host attaches a fragment to a bare
 * FragmentActivity, and user builds a UserInfo whose token lasts expireIn seconds. signIn goes
 * through the real sign-in page: it fetches the page's URL with Jsoup, takes the chosen user's
 * data-user JSON and hands it to the page's oauth2 JavaScript bridge, then waits until Applica
 * holds that user. rows flattens the info rows into name=value; pairs, so a whole screen is
 * compared as one string.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allavex.adapter.RecyclerAdapterHelper;
import com.beans.UserBean;
import com.allavex.config.AppConfig;
import com.norlenia.oauthsdk.OauthActivity;
import com.torrovel.AppTestBase;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.appsetting.SettingActivity;
import com.torrovel.activitys.main.YMainActivity;
import com.torrovel.activitys.main.fragments.navtab3.NavTab3Fragment;
import com.torrovel.activitys.systemmsg.SystemMsgActivity;
import com.torrovel.sutils.SpUtil;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MeTabTest extends AppTestBase {
    Applica app = (Applica) RuntimeEnvironment.getApplication();

    static <F extends Fragment> F host(F f) {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    /**
     * userName is set to the id. When a screen then shows a real name, that name must have come
     * from the info request and not from this object.
     */
    static UserBean.UserInfo user(String id, String type, long expireIn) {
        UserBean.UserInfo u = new UserBean.UserInfo();
        u.userId = id;
        u.userType = type;
        u.userName = id;
        u.token = "tk-" + id;
        u.expireIn = expireIn;
        return u;
    }

    /** Plays the sign-in page that the tap opened: the user's button makes the page's bridge call. */
    void signIn(View tap, String userId) throws Exception {
        // the requests made while signed out end first: their 401 answers would sign this user out
        letXutilsRequestsEnd();
        // The tap must start OauthActivity, and its intent is taken from the application's started
        // activities.
        tap.performClick();
        Intent it = shadowOf(app).getNextStartedActivity();
        OauthActivity oa = Robolectric.buildActivity(OauthActivity.class, it).setup().get();
        WebView wv = oa.findViewById(com.norlenia.oauthsdk.R.id.webview);
        // The sign-in page is fetched over HTTP from the URL the web view loaded. The element
        // whose id is the user id carries that user's JSON in data-user.
        String json = Jsoup.connect(shadowOf(wv).getLastLoadedUrl()).get().getElementById(userId).attr("data-user");
        ((OauthActivity.jsToJaveAuthorize) shadowOf(wv).getJavascriptInterface("oauth2")).responseOAuth2UserInfo(json);
        waitFor(() -> app.getUser_2() != null && userId.equals(app.getUser_2().userId));
    }

    /**
     * Each child row must contain both item_myuserinfoName and item_myuserinfoText, otherwise this
     * throws. An empty layout gives the empty string.
     */
    static String rows(LinearLayout layout) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            sb.append(((TextView) v.findViewById(R.id.item_myuserinfoName)).getText()).append('=')
                    .append(((TextView) v.findViewById(R.id.item_myuserinfoText)).getText()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void signInShowsEachUserTypeInAnnotatedOrderAndSignOutClears() throws Exception {
        // Starting signed out, the info page shows the login prompt and hides the sign-out item.
        app.setUser(null);
        NavTab3Fragment tab = host((NavTab3Fragment) NavTab3Fragment.getInstan());
        UserInfoFragment info = (UserInfoFragment) tab.fragmentList.get(0);
        waitFor(() -> info.getView() != null && info.my_seting_item4.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.login_msg), info.userinfo_notdata.getText().toString());

        signIn(info.userinfo_notdata, "T1001");
        // A teacher gets nine rows, a student six and a parent two, each in the order set for that
        // user type. An empty value, such as the student's fifth, stays empty on this fragment.
        waitFor(() -> info.userinfoLayout.getChildCount() == 9);
        assertEquals("职工号=T1001;姓名=王老师;身份证号=110101198001010011;来校日期=2005-09-01;从教日期=2003-07-01;"
                + "民族=汉族;籍贯=北京;文化程度=硕士;所属部门=数学教研组;", rows(info.userinfoLayout));
        assertEquals("数学教研组", info.my_userinfobj.getText().toString());

        // Sign-out clears the user, the rows and the name text, hides the sign-out item and
        // restores the prompt, so the next signIn can tap it again.
        info.my_seting_item4.performClick();
        assertNull(app.getUser_2());
        assertEquals(0, info.userinfoLayout.getChildCount());
        assertEquals(View.GONE, info.my_seting_item4.getVisibility());
        assertEquals("", info.my_userinfomc.getText().toString());
        assertEquals(app.getString(R.string.login_msg), info.userinfo_notdata.getText().toString());

        signIn(info.userinfo_notdata, "S2001");
        waitFor(() -> info.userinfoLayout.getChildCount() == 6);
        assertEquals("学号=S2001;姓名=李同学;身份证号=110101200801010022;民族=汉族;籍贯=;所属班级=初二(3)班;", rows(info.userinfoLayout));

        info.my_seting_item4.performClick();
        signIn(info.userinfo_notdata, "P3001");
        waitFor(() -> info.userinfoLayout.getChildCount() == 2);
        assertEquals("账号=P3001;姓名=张家长;", rows(info.userinfoLayout));
        assertEquals(View.VISIBLE, info.my_seting_item4.getVisibility());
    }

    @Test
    public void theSignInPageOpensOtherSitesInTheBrowserNotBesideItsBridge() {
        // logo must start OauthActivity from the application itself.
        app.logo();
        OauthActivity oa = Robolectric.buildActivity(OauthActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView wv = oa.findViewById(com.norlenia.oauthsdk.R.id.webview);
        String page = shadowOf(wv).getLastLoadedUrl();
        // A URL outside the sign-in page is not loaded in the web view; it leaves as an intent
        // carrying the URL as data. A URL that extends the page's own address loads in place.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://elsewhere.example/");
        assertEquals(page, shadowOf(wv).getLastLoadedUrl());
        assertEquals("http://elsewhere.example/", shadowOf(app).getNextStartedActivity().getDataString());
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, page + "&step=2");
        assertEquals(page + "&step=2", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void signOutOnTheMainScreenReachesTheHomeAndNewsTabs() throws Exception {
        app.setUser(null);
        YMainActivity main = Robolectric.buildActivity(YMainActivity.class).setup().get();
        // The home tab's network hint and the news tabs are read on one main screen, so sign-in
        // and sign-out must reach fragments other than the one tapped.
        TextView homeHint = main.navFragments.get(0).getView().findViewById(R.id.mainNetworkNot);
        ViewGroup newsTabs = main.findViewById(R.id.news_tabs);
        UserInfoFragment info = (UserInfoFragment) ((NavTab3Fragment) main.navFragments.get(3)).fragmentList.get(0);
        main.findViewById(R.id.nav3Layout).performClick();
        // The info fragment's view exists only after the third nav item is opened, and while
        // signed out the news tabs list two classes.
        waitFor(() -> info.getView() != null && newsTabs.getChildCount() == 2);

        signIn(info.userinfo_notdata, "T1001");
        // After sign-in the news tabs grow to three and the home hint hides. After sign-out they
        // return to two, and the hint shows netData again.
        waitFor(() -> newsTabs.getChildCount() == 3 && homeHint.getVisibility() == View.GONE);
        info.my_seting_item4.performClick();
        waitFor(() -> newsTabs.getChildCount() == 2 && homeHint.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.netData), homeHint.getText().toString());
        assertEquals("校园风采", ((TextView) newsTabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void anOverdueTokenReadsAsSignedOut() throws Exception {
        // within SpUtil's 30 s margin
        SpUtil.setUser(user("T1001", "3", 20));
        // A token saved with 20 s left falls inside that margin, so getUser_2 already returns null
        // and the info page behaves as signed out.
        assertNull(app.getUser_2());
        UserInfoFragment info = host((UserInfoFragment) UserInfoFragment.getInstan());
        waitFor(() -> app.getString(R.string.login_msg).equals(info.userinfo_notdata.getText().toString()));
        assertEquals(0, info.userinfoLayout.getChildCount());
        assertEquals(View.GONE, info.my_seting_item4.getVisibility());
    }

    @Test
    public void yUserInfoShowsDashesAndTheTopLine() throws Exception {
        app.setUser(user("S2001", "2", 7200));
        YUserInfoFragment info = host((YUserInfoFragment) YUserInfoFragment.getInstan());
        waitFor(() -> info.userinfoLayout.getChildCount() == 6);
        // Unlike UserInfoFragment, an empty value reads as --, and only the first row shows its
        // top line.
        assertEquals("学号=S2001;姓名=李同学;身份证号=110101200801010022;民族=汉族;籍贯=--;所属班级=初二(3)班;", rows(info.userinfoLayout));
        assertEquals(View.VISIBLE, info.userinfoLayout.getChildAt(0).findViewById(R.id.item_myUserinfoLineTop).getVisibility());
        assertEquals(View.GONE, info.userinfoLayout.getChildAt(1).findViewById(R.id.item_myUserinfoLineTop).getVisibility());
    }

    @Test
    public void systemMessagesListPageAndRemove() throws Exception {
        app.setUser(user("T1001", "3", 7200));
        SystemMsgActivity a = Robolectric.setupActivity(SystemMsgActivity.class);
        assertEquals("系统消息", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
        SysMsgFragment f = (SysMsgFragment) a.getSupportFragmentManager().findFragmentById(R.id.sysMsgFragment);
        // A page holds 10 messages and there are 12 in all, so load-more adds two.
        waitFor(() -> f.msgAdapter.getSize() == 10);
        f.onLoadMore();
        waitFor(() -> f.msgAdapter.getSize() == 12);

        // A holder is created and bound by hand for position 0 rather than through the list's
        // layout.
        RecyclerAdapterHelper h = f.msgAdapter.onCreateViewHolder(f.msgRec, 0);
        f.msgAdapter.onBindViewHolder(h, 0);
        assertEquals("开学通知", ((TextView) h.getView(R.id.item_sysmsgTitle)).getText().toString());
        // Deleting a message reloads from page one, so the size falls back to 10 of the remaining
        // 11. It also sets result code 101 for the caller. Position 0 now holds the next message,
        // and one load-more adds the last.
        h.getView(R.id.item_sysmsgDel).performClick();
        waitFor(() -> f.msgAdapter.getSize() == 10);
        assertEquals(101, shadowOf(a).getResultCode());
        f.msgAdapter.onBindViewHolder(h, 0);
        assertEquals("教师例会", ((TextView) h.getView(R.id.item_sysmsgTitle)).getText().toString());
        f.onLoadMore();
        waitFor(() -> f.msgAdapter.getSize() == 11);
    }

    @Test
    public void tickingNightModeGivesTheNightThemeAfterTheReload() {
        // The main screen starts with the day theme. Ticking night mode in settings and resuming
        // the main screen makes it start a new instance of itself, and that instance uses the
        // night theme.
        ActivityController<YMainActivity> main = Robolectric.buildActivity(YMainActivity.class).setup();
        assertEquals(R.style.AppDayTheme, main.get().getThemeResId());
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        CheckBox night = a.findViewById(R.id.my_seting_night);
        assertFalse(night.isChecked());
        night.performClick();
        main.pause().resume();
        Intent again = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(R.style.AppNightTheme, Robolectric.buildActivity(YMainActivity.class, again).setup().get().getThemeResId());
    }

    @Test
    public void clearingTheCacheEmptiesItsFolders() throws Exception {
        // Writes two 3000-byte files into the image and web view cache folders, so the shown size
        // is not 0B before clearing.
        File img = new File(AppConfig.APP_IMG_PATH, "a.png"), web = new File(AppConfig.APP_WebView_PATH, "b.html");
        Files.write(img.toPath(), new byte[3000]);
        Files.write(web.toPath(), new byte[3000]);
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        TextView size = a.findViewById(R.id.my_seting_cache);
        assertNotEquals("0B", size.getText().toString());
        a.findViewById(R.id.my_seting_item1).performClick();
        assertEquals("0B", size.getText().toString());
        assertFalse(img.exists() || web.exists());
    }
}
