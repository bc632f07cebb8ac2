package com.torrovel.activitys.webview.jsinterfaces.beans;

/**
 * 屏幕 信息 (像素)
 */
public class ScreenBean {
	/** 整个 屏幕 的 高度 (含 导航栏) */
	public int screenAllHei;
	public int screenHei;
	public int screenWid;
	public float Density;
	public int DensityDip;
	public int statusBarHei;
}
