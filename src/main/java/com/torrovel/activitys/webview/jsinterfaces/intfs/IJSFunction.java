package com.torrovel.activitys.webview.jsinterfaces.intfs;

/**
 * 页面 调用 的 设备 功能: 联系人, 二维码, 屏幕 和 系统 信息。
 * 带 回调名 的 方法 把 结果 交给 页面 中 同名 的 js 方法。
 */
public interface IJSFunction {

	/** 选择 一个 联系人, 回调 它的 号码 */
	public void getPhone(String function);

	/** 回调 号码 所属 联系人 的 id (没有: -1) */
	public void getPhoneNumber(String callFuncName, String number);

	/** 扫描 二维码, 回调 识别出的 文字 (失败: "") */
	public void scanQrCode(String function);

	/** 添加 联系人, 回调 它的 id (失败: -1) */
	public void addTel(String callfunName, String name, String number);

	/** 删除 号码 所属 的 联系人, 回调 删除的 id (没有: -1) */
	public void delTel(String callfunName, String name, String number);

	/** 打开 系统 的 新建 联系人 界面 (json: PhonSaveJson), 回调 保存后 的 id (没保存: -1) */
	public void addTelSystemActivity(String callfunName, String json);

	/** 底部 导航栏 高度 */
	public String getBottomStatusHeight();

	/** 屏幕 信息 (ScreenBean 的 json) */
	public String getScreenInfo();

	/** 当前 轻应用 的 id */
	public String getAppID();

	/** 设备 信息 (json) */
	public String getSystemInfo();

	/** 系统 类型: 0 Android */
	public String getOs();
}
