package com.torrovel.beans;

import java.util.List;

/**
 * 我-设置: the user's switches (API.getSettingPush), TYPE is PUST_TYPE or SW_TYPE, STATE 1 on, 0 off.
 */
public class SettingPushJson {
    public boolean result;
    public int code;
    public String msg;
    public List<SettingItem> data;

    public static class SettingItem {
        public int TYPE;
        public int STATE;
    }
}
