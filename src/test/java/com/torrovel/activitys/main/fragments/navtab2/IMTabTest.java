/*
 * Exercises the chat tab, NavTab2Fragment, and the SessionActivity chat screen under Robolectric.
 * The tab is hosted in TabHostActivity, whose static controller later steps use to pause, resume
 * and lay out the screen. signIn stores a user directly on Applica. signedInTab signs a teacher
 * in, shows the tab and polls until the contacts list has groups, which requires the IM token
 * fetch and the connection to complete first. Tests then send messages from SessionActivity and
 * check how the conversation list, unread counts and tab title respond. The database manager is
 * closed after each test.
 */
package com.torrovel.activitys.main.fragments.navtab2;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.allavex.BaseApplication;
import com.beans.UserBean;
import com.norlenia.oauthsdk.OauthActivity;
import com.ronglibrary.conversation.SessionActivity;
import com.ronglibrary.conversation.SessionTargetBean;
import com.torrovel.AppTestBase;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.beans.IMToken;
import com.torrovel.stubserver.BaseEndpoints;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class IMTabTest extends AppTestBase {

    /**
     * Runs after every test and closes the database manager held by BaseApplication, so no test
     * leaves it open for the next.
     */
    @After
    public void closeDb() throws Exception {
        BaseApplication.getInstance().getDbManager().close();
    }

    /**
     * Signs in without the sign-in page, using a token of the form tk- plus the id that expires in
     * 3600 s. Applica.setUser is the call the tab reacts to.
     */
    static void signIn(String id, String type, String name) {
        UserBean.UserInfo u = new UserBean.UserInfo();
        u.userId = id;
        u.userType = type;
        u.userName = name;
        u.token = "tk-" + id;
        u.expireIn = 3600;
        ((Applica) Applica.getInstance()).setUser(u);
    }

    /** The tab of a signed-in teacher, once connected and with the contacts listed. */
    static NavTab2Fragment signedInTab() throws Exception {
        signIn("T1001", "3", "王老师");
        NavTab2Fragment f = TabHostActivity.show((NavTab2Fragment) NavTab2Fragment.getInstan());
        // Each poll lays the screen out first, because the pager creates the contacts page only
        // during layout. The condition holds once the list exists and its adapter has at least one
        // group.
        waitFor(() -> {
            TabHostActivity.layout();
            ExpandableListView list = f.getView().findViewById(R.id.lxr_exList);
            return list != null && list.getExpandableListAdapter().getGroupCount() > 0;
        });
        return f;
    }

    @Test
    public void signedOutShowsTheSignInPrompt() {
        // With nobody signed in, the tab shows the sign-in prompt and hides the pager. The
        // prompt's tap must start OauthActivity, which is found among the application's started
        // activities rather than the host's.
        NavTab2Fragment f = TabHostActivity.show((NavTab2Fragment) NavTab2Fragment.getInstan());
        assertEquals(View.VISIBLE, f.im_notLogin.getVisibility());
        assertEquals(View.INVISIBLE, f.imPager.getVisibility());
        f.im_notLogin.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OauthActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void signedInGetsATokenConnectsAndListsTheContacts() throws Exception {
        // the clear button shows before the token has come, when a tap clears nothing yet
        signIn("T1001", "3", "王老师");
        // This first tab is attached by hand rather than through TabHostActivity.show, so
        // controller is not replaced and no layout runs. The click must go through without
        // throwing.
        NavTab2Fragment early = (NavTab2Fragment) NavTab2Fragment.getInstan();
        Robolectric.buildActivity(TabHostActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, early).commitNow();
        early.right.performClick();

        NavTab2Fragment f = signedInTab();
        // The token stored for T1001 must equal the one the endpoint issues for that id. The IM
        // client must also report T1001 as its current user.
        assertEquals(BaseEndpoints.imToken("T1001"), IMToken.getUserIMToken("T1001").data);
        assertEquals("T1001", RongIMClient.getInstance().getCurrentUserId());
        // Expects two groups of two contacts each, with group 1 carrying the title checked next.
        ExpandableListAdapter contacts = ((ExpandableListView) f.getView().findViewById(R.id.lxr_exList)).getExpandableListAdapter();
        assertEquals(2, contacts.getGroupCount());
        assertEquals("教师", contacts.getGroup(1));
        assertEquals(2, contacts.getChildrenCount(0));
        assertEquals(2, contacts.getChildrenCount(1));
    }

    @Test
    public void aContactsChatShowsInTheConversationsUntilCleared() throws Exception {
        NavTab2Fragment f = signedInTab();
        ExpandableListView list = f.getView().findViewById(R.id.lxr_exList);
        // getChildView builds the row for the first contact of group 1 outside the list. Clicking
        // it must start SessionActivity for T1002, with a title made of name and id.
        list.getExpandableListAdapter().getChildView(1, 0, false, null, list).performClick();
        Intent chat = shadowOf(TabHostActivity.controller.get()).getNextStartedActivity();
        SessionTargetBean bean = (SessionTargetBean) chat.getSerializableExtra("STARGET_BEAN");
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("T1002", bean.mTargetID);
        assertEquals("张老师(T1002)", bean.title);

        // Sending one message puts one item in the session's list. The session is then finished so
        // the tab can refresh.
        SessionActivity session = Robolectric.buildActivity(SessionActivity.class, chat).setup().get();
        ((TextView) session.findViewById(R.id.session_input)).setText("明天开会");
        session.findViewById(R.id.session_send).performClick();
        assertEquals(1, ((RecyclerView) session.findViewById(R.id.session_list)).getAdapter().getItemCount());
        session.finish();

        // Pausing and resuming the host makes the tab reload its conversations, and layout makes
        // the RecyclerView create the row read below.
        TabHostActivity.controller.pause().resume();
        TabHostActivity.layout();
        RecyclerView conversations = f.getView().findViewById(R.id.conversation_list);
        assertEquals(1, conversations.getAdapter().getItemCount());
        View row = conversations.getChildAt(0);
        assertEquals("张老师", ((TextView) row.findViewById(R.id.im_chidText)).getText().toString());
        assertEquals("明天开会", ((TextView) row.findViewById(R.id.im_chidGroupName)).getText().toString());

        // The clear button must empty the conversation list and show the empty view.
        f.right.performClick();
        assertEquals(0, conversations.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.conversation_empty).getVisibility());
    }

    @Test
    public void chatsReceivedBeforeSigningInListOnConnectUnderTheSendersName() throws Exception {
        NavTab2Fragment f = signedInTab();
        // The target is built by hand here rather than taken from a contact row, and the teacher
        // then sends it two messages.
        SessionTargetBean to = new SessionTargetBean();
        to.mTargetID = "S2001";
        to.mTargetName = "李同学";
        to.title = "李同学(S2001)";
        SessionActivity session = Robolectric.buildActivity(SessionActivity.class,
                new Intent().putExtra("STARGET_BEAN", to)).setup().get();
        for (String text : new String[]{"作业收到了", "明天交"}) {
            ((TextView) session.findViewById(R.id.session_input)).setText(text);
            session.findViewById(R.id.session_send).performClick();
        }
        session.finish();
        // the sender's own conversation goes; the addressee's stays
        f.right.performClick();

        // Switching the signed-in user to the student, with the same tab still shown, must make
        // the tab reconnect and list the teacher's chat. The poll waits for that single row.
        signIn("S2001", "2", "李同学");
        RecyclerView conversations = f.getView().findViewById(R.id.conversation_list);
        waitFor(() -> conversations.getAdapter().getItemCount() == 1);
        TabHostActivity.layout();
        View row = conversations.getChildAt(0);
        assertEquals("王老师", ((TextView) row.findViewById(R.id.im_chidText)).getText().toString());
        // The unread count of 2 shows both on the row and in the tab title. Opening the chat
        // clears it, so the title drops its count.
        assertEquals("2", ((TextView) row.findViewById(R.id.im_chidCount)).getText().toString());
        assertEquals("沟通(2)", f.tit.getText().toString());
        row.performClick();
        Intent chat = shadowOf(TabHostActivity.controller.get()).getNextStartedActivity();
        assertEquals("王老师(T1001)", ((SessionTargetBean) chat.getSerializableExtra("STARGET_BEAN")).title);
        Robolectric.buildActivity(SessionActivity.class, chat).setup();
        assertEquals("沟通", f.tit.getText().toString());
    }
}
