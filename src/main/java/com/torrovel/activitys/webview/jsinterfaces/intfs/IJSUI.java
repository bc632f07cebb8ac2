package com.torrovel.activitys.webview.jsinterfaces.intfs;

/**
 * Screen actions a page can request: a toast, the image browser, title bar and menu visibility,
 * and closing the screen.
 */
public interface IJSUI {

	/**
	 * 显示提示消息(类似Toast消息)<br>
	 * @param msg msg
	 */
	public void showToast(String msg);
	
	/**
	 * 打开新的图片浏览界面<br>
	 * @param URL URL
	 * @param pos pos
	 */
	public void openImageBrowse(String URL, int pos);
	
	/**
	 * 隐藏非分享非更多按钮的(比如Back,Star)其他按钮
	 */
	public void hideTitleMenu();
	
	/**
	 * 显示OA固定菜单标题栏,隐藏分享/更多按钮(比如Back,Star)其他按钮
	 */
	public void showTitleMenu() ;
	
	/**
	 * 关闭显示OA固定菜单标题栏
	 */
	public void hideTitle() ;
	
	/**
	 * 显示OA固定菜单标题栏
	 */
	public void showTitle() ;
	
	/**
	 * 关闭界面
	 */
	public void closeActivity();
}
