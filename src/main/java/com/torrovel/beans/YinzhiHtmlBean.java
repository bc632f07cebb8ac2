/*
 * Holds a title and two url strings for a web page.
 */
package com.torrovel.beans;

/**
 * 隐私协议为webview专用
 */
public class YinzhiHtmlBean {

    public String title;
    public String meUrl;
    public String tagerUrl;
}
