/*
 * Drives the news list fragments through Robolectric, each hosted alone in NewsHostActivity, and
 * checks what they fetch and show. list builds a NewsFragment for one class id and attaches it.
 * row lays the screen out and then searches the rows the list has created, so it finds only rows
 * that the layout produced. Each test polls with waitFor from AppTestBase until an asynchronous
 * load has settled, and only then asserts. Tests that depend on the user sign one in through
 * Applica.setUser before showing a fragment.
 */
package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beans.UserBean;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.torrovel.AppTestBase;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.YMainActivity;
import com.torrovel.activitys.main.fragments.navtab1.NavTab1Fragment;
import com.torrovel.activitys.main.fragments.navtab1.NavTab1FragmentNew;
import com.torrovel.activitys.newsdetail.NewsDetailActiviy;
import com.torrovel.beans.JsonTag;
import com.ui.webview.BWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab against the stub server's classes "1" (16 notices) and "2" (2 news). */
public class NewsTabTest extends AppTestBase {

    /**
     * Creates the fragment through getInstan with a tag whose only set field is ID; every other
     * field of TagBean keeps its default.
     */
    static NewsFragment list(String id) {
        JsonTag.TagBean tag = new JsonTag.TagBean();
        tag.ID = id;
        return NewsHostActivity.show((NewsFragment) NewsFragment.getInstan(tag));
    }

    /**
     * Returns the first child of newsRec whose news_title text equals title exactly, skipping
     * children without that view. Only children currently attached to the list are searched, which
     * is why layout runs first with its 4000-pixel-tall frame. If no row matches, the test fails
     * with an AssertionError naming the title.
     */
    static View row(NewsFragment f, String title) {
        NewsHostActivity.layout(f);
        for (int i = 0; i < f.newsRec.getChildCount(); i++) {
            TextView t = f.newsRec.getChildAt(i).findViewById(R.id.news_title);
            if (t != null && title.equals(t.getText().toString())) return f.newsRec.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void tabsAreTheUsersClasses() throws Exception {
        // A user with userType "3" is signed in before the tab is shown, so the tabs list this
        // user's classes rather than the signed-out set.
        UserBean.UserInfo teacher = new UserBean.UserInfo();
        teacher.userId = "T1001";
        teacher.userType = "3";
        teacher.token = "tk-T1001";
        teacher.expireIn = 3600;
        ((Applica) Applica.getInstance()).setUser(teacher);
        NavTab1Fragment f = NewsHostActivity.show((NavTab1Fragment) NavTab1Fragment.getInstan());
        ViewGroup tabs = f.getView().findViewById(R.id.news_tabs);
        // The tabs are filled only after the classes request returns, so the child count is polled
        // instead of being read at once.
        waitFor(() -> tabs.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        assertEquals("[学校新闻, 校园风采, 教师通知]", titles.toString());
    }

    @Test
    public void pagesLoadMoreAndRefreshFromTheStart() throws Exception {
        // Class "1" has 16 notices and a page holds 15, so the first load gives 15 and one
        // load-more adds the last one.
        NewsFragment f = list("1");
        waitFor(() -> f.recListAdapter.getItemCount() == 15);
        f.onLoadMore();
        waitFor(() -> f.recListAdapter.getItemCount() == 16);
        // A further load-more finds nothing: the fragment reports this with a toast, and the count
        // must stay at 16.
        f.onLoadMore();
        waitFor(() -> "这会儿没有更多内容了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(16, f.recListAdapter.getItemCount());
        // Refresh drops back to page one, so the list returns to 15 instead of keeping 16. The
        // next load-more must then fetch page two again to reach 16.
        f.onRefresh();
        waitFor(() -> f.recListAdapter.getItemCount() == 15);
        f.onLoadMore();
        waitFor(() -> f.recListAdapter.getItemCount() == 16);
        assertEquals("n116", f.newsList.get(0).ID);
    }

    @Test
    public void theEmptyViewRetriesAFailedLoad() throws Exception {
        // Points the HTTP proxy at a port that was bound and then closed, so nothing listens there
        // and the first request fails to connect. The old value is kept and restored in the
        // finally block, so the retry below reaches the server.
        String proxyPort = System.getProperty("http.proxyPort");
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        NewsFragment f;
        try {
            f = list("2");
            // AbsCallback logs the failed request under the tag "this"
            waitFor(() -> !ShadowLog.getLogsForTag("this").isEmpty());
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        // After the failed load the empty view is shown. Tapping it must retry the request, and
        // once the two news items arrive it hides again.
        assertEquals(View.VISIBLE, f.newsNotData.getVisibility());
        f.newsNotData.performClick();
        waitFor(() -> f.recListAdapter.getItemCount() == 2);
        assertEquals(View.GONE, f.newsNotData.getVisibility());
    }

    @Test
    public void aTapOpensTheDetailWithTheTitleEscaped() throws Exception {
        NewsFragment f = list("2");
        waitFor(() -> f.recListAdapter.getItemCount() == 2);
        // The title contains &, < and >. It must appear raw in the detail screen's title bar but
        // as HTML entities inside the web view's markup.
        row(f, "校运会 & 艺术节 <预告>").performClick();
        Intent it = shadowOf(f.getActivity()).getNextStartedActivity();
        NewsDetailActiviy d = Robolectric.buildActivity(NewsDetailActiviy.class, it).setup().get();
        assertEquals("校运会 & 艺术节 <预告>", ((TextView) d.findViewById(R.id.title_text)).getText().toString());
        BWebView web = d.findViewById(R.id.news_content);
        // Reads back, through the WebView shadow, the HTML the detail screen passed to
        // loadDataWithBaseURL. The checks cover the escaped heading, the date line, and the body
        // with its image given a max-width style.
        String html = shadowOf((WebView) web.getView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("color: #0f5888;font-size: 18px;\">校运会 &amp; 艺术节 &lt;预告&gt;</h3>"));
        assertTrue(html, html.contains("时间:2019-05-20"));
        assertTrue(html, html.contains("<div><p style=\"\">欢迎参加。</p><img style='max-width:97%;height:auto;' src=\"poster.png\"></div>"));
    }

    @Test
    public void aTapInClassOneMarksItReadAndTheMainScreenShowsTheDroppedCount() throws Exception {
        // The main screen is built first so its nav1Count badge is live while the list loads. The
        // wait then needs both the 15 rows and the visible badge.
        TextView newsCount = Robolectric.buildActivity(YMainActivity.class).setup().get().findViewById(R.id.nav1Count);
        NewsFragment f = list("1");
        waitFor(() -> f.recListAdapter.getItemCount() == 15 && newsCount.getVisibility() == View.VISIBLE);
        int before = Integer.parseInt(newsCount.getText().toString());
        // Waits until no layout is pending, so the badge's right edge is measured after its text
        // changed. It is then checked to lie within its parent's width.
        waitFor(() -> !newsCount.isLayoutRequested());
        assertTrue(newsCount.getRight() + " > " + ((View) newsCount.getParent()).getWidth(),
                newsCount.getRight() <= ((View) newsCount.getParent()).getWidth());
        // Tapping a notice in class one must lower the badge by exactly one from the number read
        // before the tap.
        row(f, "开学典礼通知").performClick();
        waitFor(() -> newsCount.getText().toString().equals(String.valueOf(before - 1)));
    }

    @Test
    public void theNewVariantShowsClassOneAloneAndTheNoMoreFooter() throws Exception {
        // This variant has no pager. A NewsFragmentNew for class "1" appears in news_frame only
        // after a child transaction completes, hence the wait.
        NavTab1FragmentNew f = NewsHostActivity.show((NavTab1FragmentNew) NavTab1FragmentNew.getInstan());
        waitFor(() -> f.getChildFragmentManager().findFragmentById(R.id.news_frame) != null);
        NewsFragmentNew n = (NewsFragmentNew) f.getChildFragmentManager().findFragmentById(R.id.news_frame);
        assertEquals("1", n.getTagType().ID);
        assertEquals(View.GONE, f.getView().findViewById(R.id.nav1_pager).getVisibility());
        waitFor(() -> n.recListAdapter.getItemCount() == 15);
        n.onLoadMore();
        waitFor(() -> n.recListAdapter.getItemCount() == 16);
        // A load-more past the last page shows the list's default footer in its no-more state,
        // with the text in the footer's second child.
        n.onLoadMore();
        LoadingMoreFooter footer = n.newsRec.getDefaultFootView();
        waitFor(() -> footer.getVisibility() == View.VISIBLE);
        assertEquals("~ 我是有底线的 ~", ((TextView) footer.getChildAt(1)).getText().toString());
    }
}
