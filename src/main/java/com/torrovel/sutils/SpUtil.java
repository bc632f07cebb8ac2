/*
 * Stores app settings and the signed-in user's JSON in the default SharedPreferences through
 * static getters and setters. init must run first, since every other method reads the static prefs
 * it sets. setUser writes the user together with an expiry time that getUser and isTokenOverdue
 * check. The stored version code decides whether an upgrade prompt is due.
 */
package com.torrovel.sutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.beans.UserBean;
import com.torrovel.sbase.SBaseActivity;
import com.utils.OutherUtils;

/**
 * SharedPreferences工具类
 * 
 * 使用前请调用init，否则将会出现异常
 */
public class SpUtil {

	static SharedPreferences prefs;
	
	// 缓存用户信息
	public static final String userKey 					= "user";
	
	// 用户鉴权token过期时间
	public static final String userTokenOverdueTimeKey 	= "userTokenOverdueTimeKey";
	
	// 是否选择夜间模式
	public static final String isNightKey 				= "isNight";

	// 应用启动次数
	public static final String APP_START_COUNT 				= "appStartCount";
	
	// 当前版本号
	public static final String currentVersion 					= "curVersion";
	
	// 主页列表展示模型
	public static final String APP_LIST_MODEL 				= "APP_LIST_MODEL";
	

	
	public static void init(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferences getPrefs() {
		return prefs;
	}
	
	/**
	 * 获取是否夜间模式
	 * @return
	 */
	public static boolean isNight(){
		// Defaults to true, so night mode is on until something sets it otherwise.
		return prefs.getBoolean(isNightKey, true);
	}
	
	/**
	 * 设置是否夜间模式
	 * @param isNight
	 */
	public static void setNight(Context context,boolean isNight){ 
		prefs.edit().putBoolean(isNightKey, isNight).commit();
		// The value is committed before reload so that the reloaded activity reads the new mode.
		if(context instanceof SBaseActivity){
			((SBaseActivity)context).reload();
		}
	}
	
	
	/**
	 * 设置主页展示列表格式
	 * @param model
	 */
	public static void setMainListModel(int model){
		prefs.edit().putInt(APP_LIST_MODEL, model).commit();
	}
	
	/**
	 * 获取主页展示列表格式
	 * @return
	 */
	public static int getMainListModel(){
		return prefs.getInt(APP_LIST_MODEL, 0);
	}

	
	/**
	 * 存储用户信息
	 * @param userinfo
	 */
	public static void setUser(UserBean.UserInfo userinfo){
		String json = "";
		long gjTime = 0;
		// Clearing stores an expiry of 0, which isTokenOverdue always treats as expired.
		if(userinfo == null){
			json = "";
			gjTime = 0;
		}else{
			json = ModelUtils.bean2json(userinfo);
			// expireIn is treated as seconds: 7200 gives now plus 7,200,000 ms.
			gjTime = System.currentTimeMillis() + (userinfo.expireIn * 1000L) ;
		}
		prefs.edit().putString(userKey, json).putLong(userTokenOverdueTimeKey, gjTime).commit();
	}
	
	/**
	 * 获取用户信息
	 * @return
	 */
	public static String getUser(){
		String json = prefs.getString(userKey, "");
		boolean isTimeOut = isTokenOverdue();
		if(isTimeOut){
			json = "";
		}
		return json;
	}
	
	/**
	 * token是否无效
	 * @return
	 */
	public static boolean isTokenOverdue(){
		long overdueTime =prefs.getLong(userTokenOverdueTimeKey, 0);
		// The token counts as overdue 30 seconds early; a missing expiry reads as 0 and is
		// overdue.
		if((System.currentTimeMillis() + 30 * 1000) >= overdueTime){
			return true;
		}
		return false; 
	}
	
	
	/**
	 * 获取是否提示升级
	 * @return true弹出升级提醒，false不弹出提醒
	 */
	public static boolean getSaveVersion(Context context){
		int ver = prefs.getInt(currentVersion, 0);
		int curr = OutherUtils.getVersionCode(context);
		// The stored version defaults to 0, so any positive version code prompts until
		// setSaveVersion records it.
		return curr > ver;
	}
	
	/**
	 * 保存当前版本，不再提示这个版本
	 * @param context
	 */
	public static void setSaveVersion(Context context){
		int curr = OutherUtils.getVersionCode(context);
		prefs.edit().putInt(currentVersion, curr).commit();
	}
	
	
}
