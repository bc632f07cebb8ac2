package com.torrovel.activitys.webview.jsinterfaces.intfs;

/**
 * 为微应用程序提供的接口,功能显示,获取信息
 */
public interface IJsInteractionWebApp {
	
	/**
	 * 关闭应用
	 */
	public void breakApp();

	/**
	 * 获取用户头像地址
	 * @return
	 */
	public String getUserHeaderImg();
	
	/**
	 * 获取用户类型
	 * @return
	 */
	public String getUserType();
	
	/**
	 * 获取用户姓名<br>
	 * @return
	 */
	public String getUserName();
	
	/**
	 * 获取用户ID<br>
	 * @return
	 */
	public String getUserId();
	
	/**
	 * 获取用户登录状态<br>
	 * @return
	 */
	public boolean getLoginStatus();

}
