/*
 * Reply to a change request; callers check result and show msg when it is false.
 */
package com.torrovel.beans;

/** 添加/删除应用的结果 */
public class AddAppJson {
    public boolean result;
    public int code;
    public String msg;
}
