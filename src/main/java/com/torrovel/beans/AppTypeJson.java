/*
 * Reply listing app groups, each with the id and name given in AppType.
 */
package com.torrovel.beans;

import java.util.List;

/** 应用分类 */
public class AppTypeJson {
    public boolean result;
    public int code;
    public String msg;
    public List<AppType> data;

    public static class AppType {
        public String GROUPID;
        public String GROUPNAME;
    }
}
