package com.ronglibrary.listeners;

import io.rong.imlib.RongIMClient;

/**
 * Hands the IM client's total unread count, each time it changes, to the one OnMessListener set.
 */
public class RLReceiveUnreadCountChangedListener implements RongIMClient.OnUnreadCountChangedListener {

    public interface OnMessListener {
        void onMess(int count);
    }

    private static RLReceiveUnreadCountChangedListener instan;
    private OnMessListener messListener;

    public static RLReceiveUnreadCountChangedListener getInstan() {
        if (instan == null) instan = new RLReceiveUnreadCountChangedListener();
        return instan;
    }

    public void setOnMessListener(OnMessListener listener) {
        messListener = listener;
    }

    @Override
    public void onUnreadCountChanged(int count) {
        if (messListener != null) messListener.onMess(count);
    }
}
