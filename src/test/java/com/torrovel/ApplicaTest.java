/*
 * Checks the Applica application object under Robolectric: sign-in through OauthActivity and the
 * callback carried in its intent, the expiry rule on a stored user, and connectivity changes.
 * Results reach the test through the app's mBus, where an Events instance catches what is posted.
 * After each step that posts or broadcasts, the main looper is idled so that queued work runs
 * before the asserts.
 */
package com.torrovel;

import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beans.UserBean;
import com.norlenia.oauthsdk.OauthActivity;
import com.norlenia.oauthsdk.OnOauthCallService;
import com.utils.networkstatus.NetworkStatusBroadcast;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApplicaTest extends AppTestBase {

    /**
     * Keeps the latest posted value of each type; its fields stay null until something of that
     * type is posted after registration.
     */
    public static class Events {
        UserBean.UserInfo user;
        NetworkStatusBroadcast network;

        @Subscribe
        public void user(UserBean.UserInfo u) { user = u; }

        @Subscribe
        public void network(NetworkStatusBroadcast n) { network = n; }
    }

    /**
     * The token is "tk-" plus the id, so user("S2001", "2", 60) gets token "tk-S2001".
     */
    static UserBean.UserInfo user(String id, String type, long expireIn) {
        UserBean.UserInfo u = new UserBean.UserInfo();
        u.userId = id;
        u.userType = type;
        u.token = "tk-" + id;
        u.expireIn = expireIn;
        return u;
    }

    /**
     * logo() must start OauthActivity with a url naming OAUTH_APPID and a parcelable "back"
     * callback. A JSON answer fed to that callback must store T1001 and post the user on the bus.
     */
    @Test
    public void signInAnswerStoresItsFirstUserAndPostsIt() {
        Applica app = (Applica) RuntimeEnvironment.getApplication();
        Events events = new Events();
        app.mBus.register(events);

        app.logo();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(OauthActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("client_id=" + Applica.OAUTH_APPID));
        OnOauthCallService back = page.getParcelableExtra("back");
        // The data array holds a single user, and its userId, token and userName are what the
        // asserts below read back.
        back.getUserInfo("{\"code\":200,\"result\":true,\"data\":[{\"userId\":\"T1001\",\"token\":\"tk-T1001\","
                + "\"userName\":\"王老师\",\"userType\":\"3\",\"expireIn\":7200}]}");
        // Without this idle, work that the callback queued on the main thread may not have run,
        // and events.user could still be null.
        ShadowLooper.idleMainLooper();

        assertEquals("T1001", app.getUserId_2());
        assertEquals("tk-T1001", app.getUserTOKEN());
        assertEquals("王老师", events.user.userName);
    }

    /**
     * With an expireIn of 60 the user reads back, but with 20 getUser_2 gives null and the id and
     * token getters give empty strings rather than null.
     */
    @Test
    public void storedUserReadsAsSignedOutFromHalfAMinuteBeforeItsTokenExpires() {
        Applica app = (Applica) RuntimeEnvironment.getApplication();
        app.setUser(user("S2001", "2", 60));
        assertEquals("S2001", app.getUser_2().userId);
        assertEquals("2", app.getUserType());

        app.setUser(user("S2001", "2", 20));
        assertNull(app.getUser_2());
        assertEquals("", app.getUserId_2());
        assertEquals("", app.getUserTOKEN());
    }

    /**
     * A broadcast with no active network must post the no-network message. Then mobile and Wi-Fi
     * are both connected with Wi-Fi active, and the message must name Wi-Fi.
     */
    @Test
    public void lostAndRegainedNetworkIsPostedOnTheBus() {
        Applica app = (Applica) RuntimeEnvironment.getApplication();
        Events events = new Events();
        app.mBus.register(events);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        assertEquals("没有可用的网络", events.network.getNetWorkMsg());
        // The object posted on the bus must be the very instance that is registered as a broadcast
        // receiver.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == events.network));

        // back with Wi-Fi active while mobile data stays connected too
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("已连接到:wifi网络", events.network.getNetWorkMsg());
    }
}
