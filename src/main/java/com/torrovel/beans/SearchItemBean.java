package com.torrovel.beans;

/** 联系人搜索项: a contact with its group and the group above it */
public class SearchItemBean {
    public String XM;
    public String XH;
    public String groupName;
    public String superNroupName;
}
