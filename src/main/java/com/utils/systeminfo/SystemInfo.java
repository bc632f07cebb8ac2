/*
 * Collects device and app facts into public fields and serializes them with the shared Gson. Gson
 * writes every field here, since none of them is static, transient or protected.
 */
package com.utils.systeminfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.allavex.baseinterface.IBaseActivity;
import com.utils.GsonUtils;
import com.utils.OutherUtils;
import com.utils.ScreenUtils;

/**
 * 设备信息: the device and the app version, sent to the server as JSON
 */
public class SystemInfo {
	public String deviceId;
	/**
	 * The Build fields are read when the object is created, before the constructor body runs.
	 */
	public String brand = Build.BRAND;
	public String model = Build.MODEL;
	public String osVersion = Build.VERSION.RELEASE;
	public int sdkVersion = Build.VERSION.SDK_INT;
	public String appVersionName;
	public int appVersionCode;
	public int screenWidth;
	public int screenHeight;

	public SystemInfo(Context context) {
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		appVersionName = OutherUtils.getVersionName(context);
		appVersionCode = OutherUtils.getVersionCode(context);
		screenWidth = ScreenUtils.getScreenWidth(context);
		screenHeight = ScreenUtils.getScreenHeight(context);
	}

	/** The device of the activity's context. */
	public static SystemInfo getSystemInfo(IBaseActivity iba) {
		// iba must be a Context, such as an Activity, or this cast throws a ClassCastException.
		return new SystemInfo((Context) iba);
	}

	public String toJson() {
		return GsonUtils.getGson().toJson(this);
	}
}
