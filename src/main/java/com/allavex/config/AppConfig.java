/*
 * Static holder of the app's cache and data folder paths, plus helpers that measure and wipe them.
 * init must run once with a Context before the other path-based methods, because until then every
 * path field is an empty string. deleteCache and getCacheDirSize work on the log, cram, image,
 * WebView and private cache folders together with the xUtils disk cache. getDataSize and
 * deleteData work on the app's databases and files directory instead.
 */
package com.allavex.config;

import android.content.Context;
import android.os.Environment;

import org.xutils.cache.LruDiskCache;
import org.xutils.common.util.FileUtil;
import com.utils.sdutils.SDUtils;

import java.io.File;

/**
 * 
 * 简介：App配置数据管理
 *
 */
public abstract class AppConfig {


	// 默认配置
	/**
	 * 项目的名称
	 */
	public static final String POJECT_NAME = "yinzhi";
	/**
	 * 应用程序私有缓存路径
	 */
	public static String APP_PATH = "";

	/**数据缓存路径*/
	public static String APP_DATA_PATH = "";

	/**日志缓存路径*/
	public static String APP_LOG_PATH = "";

	/**图片缓存路径*/
	public static String APP_IMG_PATH = "";
	
	/**cram缓存路径*/
	public static String APP_CRAM_PATH = "";
	
	/**浏览器缓存*/
	public static String APP_WebView_PATH = "";
	
	public static class LOGTYPE {
		public static final String LOGTYPE_ERROR = "error";
		
	}

	/**
	 * 初始化APP缓存路径
	 * @param ctx
	 */
	public static void init(Context ctx) {
		APP_PATH = SDUtils.getAppPrivateCacheDir(ctx);
		// getDir creates the folder in the app's private data area when it is missing. The
		// trailing separator lets callers append a file name directly, as in APP_LOG_PATH +
		// "x.log".
		APP_DATA_PATH = ctx.getDir("data",  Context.MODE_PRIVATE).getPath() + File.separator;
		APP_LOG_PATH = ctx.getDir("log",  Context.MODE_PRIVATE).getPath() + File.separator;
		APP_IMG_PATH = ctx.getDir("img",  Context.MODE_PRIVATE).getPath() + File.separator;
		APP_CRAM_PATH = ctx.getDir("cram",  Context.MODE_PRIVATE).getPath() + File.separator;
		APP_WebView_PATH = ctx.getDir("webviewCache",  Context.MODE_PRIVATE).getPath() + File.separator;
	}
	
	/**
	 * 删除缓存<br>
	 *
	 */
	public static void deleteCache(){
		LruDiskCache cache = LruDiskCache.getDiskCache("");
		// The xUtils disk cache is cleared through its own API before the folders are deleted.
		// APP_DATA_PATH is never touched here.
		cache.clearCacheFiles();
		SDUtils.deleteDir(new File(APP_LOG_PATH));
		SDUtils.deleteDir(new File(APP_CRAM_PATH));
		SDUtils.deleteDir(new File(APP_IMG_PATH));
		SDUtils.deleteDir(new File(APP_WebView_PATH));
		SDUtils.deleteDir(new File(APP_PATH));
	}
	
	/**
	 * 获取缓存路径大小<br>
	 *
	 * @return
	 */
	public static long getCacheDirSize(){
		long size = 0;
		// Only the cache folders count toward this total. APP_DATA_PATH, the databases and the
		// files directory are measured by getDataSize instead.
		size += SDUtils.getDirSize(new File(APP_LOG_PATH));
		size += SDUtils.getDirSize(new File(APP_CRAM_PATH));
		size += SDUtils.getDirSize(new File(APP_IMG_PATH));
		size += SDUtils.getDirSize(new File(APP_WebView_PATH));
		size += SDUtils.getDirSize(FileUtil.getCacheDir("xUtils_cache"));// LruDiskCache.getDiskCache("")'s folder
		size += SDUtils.getDirSize(new File(APP_PATH));
		return size;
	}
	
	/**
	 * 获取数据库及文件数据大小<br>
	 *
	 */
	public static long getDataSize(Context ct){
		long size = 0;
		// A Context with no databases gives an empty list, so only the files directory is counted.
		String[] s = ct.databaseList();
		if(s != null && s.length > 0)
			for (int i = 0; i < s.length; i++) {
				File f = ct.getDatabasePath(s[i]) ;
				size += f.length();
			}
		
		size += SDUtils.getDirSize(ct.getFilesDir());
		return size;
	}
	
	/**
	 * 删除数据库<br>
	 *
	 */
	public static void deleteData(Context ct){
		String[] s = ct.databaseList();
		if(s != null && s.length > 0)
			for (int i = 0; i < s.length; i++) {
				ct.deleteDatabase(s[i]);
			}
		SDUtils.deleteDir(ct.getFilesDir());
		// The external cache folder is deleted only when external storage is mounted. Databases
		// and the files directory are removed in every case.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			SDUtils.deleteDir(ct.getExternalCacheDir());
	}

	/**
	 * 获取网页缓存路径<br>
	 *
	 */
	public static String getWebViewCacheDir(){
		return APP_WebView_PATH;
	}

	/**
	 * 获取网页缓存最大值<br>
	 * <br>
	 *
	 */
	public static long getWebViewCacheMaxSize(){
		// 100 * 1024 * 1024 = 104,857,600 bytes, that is 100 MB.
		return  100*1024 * 1024;
	}
}
