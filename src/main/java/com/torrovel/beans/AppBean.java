/*
 * List reply: result, code and msg describe the call, and data holds the app items.
 */
package com.torrovel.beans;

import java.util.List;

/** 应用列表 */
public class AppBean {
    public boolean result;
    public int code;
    public String msg;
    public List<AppItem> data;
}
