package com.utils.sdutils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.allavex.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 存储工具类: the app's folders, their sizes and their files
 */
public class SDUtils {

	/** The app's private cache folder (on the SD card when it is mounted), with a trailing separator. */
	public static String getAppPrivateCacheDir(Context ctx) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			dir = ctx.getExternalCacheDir();
		if (dir == null) dir = ctx.getCacheDir();
		return dir.getPath() + File.separator;
	}

	/** Deletes everything inside the folder; the folder itself stays. */
	public static void deleteDir(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) deleteDir(f);
			f.delete();
		}
	}

	/** The bytes of every file under the folder; 0 for a missing one. */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) return 0;
		if (dir.isFile()) return dir.length();
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files) size += getDirSize(f);
		return size;
	}

	/** The text of an asset file (UTF-8), "" when it cannot be read. */
	public static String getAssetsString(Context ctx, String fileName) {
		try (InputStream in = ctx.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** A content:// Uri of the app's file provider for a file that another app must open. */
	public static Uri getFile2Provider(String filePath) {
		Context ctx = BaseApplication.getInstance();
		return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", new File(filePath));
	}
}
