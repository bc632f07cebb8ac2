/*
 * Server reply whose data field carries the count as a string.
 */
package com.torrovel.beans;

/**
 * 系统消息中的未读通知数量,callboard的数量
 */
public class TzggCountJson {
    public boolean result;
    public int code;
    public String msg;
    public String data;
}
