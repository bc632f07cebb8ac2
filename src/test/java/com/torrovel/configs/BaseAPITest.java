/*
 * Checks the IM token request against the stub server: one test expects code 200 with the token
 * the stub makes for T1001, and the other sends a token the server refuses and expects code 401
 * with the application's user cleared. askToken puts the user on the application, fires
 * Applica.getToaken, blocks in waitFor until onFinished sets done, then parses the raw answer as
 * JSON.
 */
package com.torrovel.configs;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.Applica;
import com.torrovel.AppTestBase;
import com.torrovel.stubserver.BaseEndpoints;

import com.beans.UserBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class BaseAPITest extends AppTestBase {

    /** Signs the teacher in with this token and asks for the IM token: the server's answer. */
    private static JSONObject askToken(String token) throws Exception {
        Applica app = (Applica) RuntimeEnvironment.getApplication();
        UserBean.UserInfo u = new UserBean.UserInfo();
        u.userId = "T1001";
        u.userName = "王老师";
        u.token = token;
        u.expireIn = 7200;
        app.setUser(u);
        // One-element arrays let the callback, an inner class, write results that the test reads.
        String[] answer = new String[1];
        boolean[] done = new boolean[1];
        Applica.getToaken(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                answer[0] = getResult();
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return new JSONObject(answer[0]);
    }

    @Test
    public void requestOfBHttpCarriesItsPathParametersAndToken() throws Exception {
        JSONObject jo = askToken("tk-T1001");
        assertEquals(200, jo.getInt("code"));
        assertEquals(BaseEndpoints.imToken("T1001"), jo.getString("data"));
    }

    @Test
    public void a401ReplyMarksTheUserOverdue() throws Exception {
        JSONObject jo = askToken("tk-stale");
        assertEquals(401, jo.getInt("code"));
        assertNull(((Applica) RuntimeEnvironment.getApplication()).getUser_2());
    }
}
