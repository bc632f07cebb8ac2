package com.torrovel.eventbus;

import com.torrovel.beans.AppItem;

/**
 * 应用改变事件: an app added to (status 0) or removed from (status 1) the user's desktop.
 */
public class AppUpdate {
    public AppItem item;
    public int status;

    public AppUpdate(AppItem item, int status) {
        this.item = item;
        this.status = status;
    }
}
