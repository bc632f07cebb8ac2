/*
 * Server reply with a result flag, code, message and an integer data value.
 */
package com.torrovel.beans;

/**
 * 判断应用版本 单版 还是个版
 */
public class MyAppDanBan {
    public boolean result;
    public int code;
    public String msg;
    public int data;

}
