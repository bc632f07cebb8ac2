/*
 * Holds a single app id, set in the constructor and only read back.
 */
package com.torrovel.activitys.main.fragments.navtab0.bean;

public class DaibanTag {
    String appid;

    public DaibanTag(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }
}
