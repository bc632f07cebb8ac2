package com.torrovel.beans;

import java.util.List;

/**
 * 我-系统消息: one page of the signed-in user's pushes (API.getMyPush).
 */
public class MyPushJson {
    public boolean result;
    public int code;
    public String msg;
    public List<PushItem> data;

    public static class PushItem {
        public String ID;
        public String TITLE;
        public String CONTENT;
        public String CREATETIME;
    }
}
