package com.torrovel.activitys.webview.jsinterfaces.beans;

/**
 * 页面 要 保存 的 联系人: {"name":"...","phone":"..."}
 */
public class PhonSaveJson {
	public String name;
	public String phone;
}
