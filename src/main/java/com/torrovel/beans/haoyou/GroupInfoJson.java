package com.torrovel.beans.haoyou;

import com.torrovel.beans.SearchItemBean;

import java.util.List;

/** 通讯录分组: the user's contact groups, each with its classes (ISBJ not -1) and members (XM, XH) */
public class GroupInfoJson {
    public boolean result;
    public int code;
    public String msg;
    public List<Group> data;

    public static class Group {
        public int groupID;
        public String Name;
        public List<Banji> classes;
        public List<SearchItemBean> members;
    }

    public static class Banji {
        public int ISBJ;
        public String Name;
        public List<SearchItemBean> members;
    }
}
