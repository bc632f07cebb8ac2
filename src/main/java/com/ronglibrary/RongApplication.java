package com.ronglibrary;

import com.ronglibrary.listeners.RLReceiveUnreadCountChangedListener;

import io.rong.imlib.RongIMClient;

/**
 * The app's way into the IM client: signs the user in with the token the server issued, and out.
 */
public class RongApplication {

    /** Connects with token; the unread count goes to RLReceiveUnreadCountChangedListener. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().setOnUnreadCountChangedListener(RLReceiveUnreadCountChangedListener.getInstan());
        RongIMClient.connect(token, callback);
    }

    /**
     * Closes the connection.
     * @param receivePush whether the device still gets pushes for the user (the in-process client has none)
     */
    public static void closeConnent(boolean receivePush) {
        RongIMClient.getInstance().disconnect();
    }
}
