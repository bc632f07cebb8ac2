package com.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具类 (pixels unless named otherwise)
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The height that apps get, without the navigation bar. */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The whole height of the display, the navigation bar included. */
	public static int getRealScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getRealMetrics(dm);
		return dm.heightPixels;
	}

	/** The height of the navigation bar at the bottom, 0 when there is none. */
	public static int getBottomStatusHeight(Context context) {
		return Math.max(0, getRealScreenHeight(context) - getScreenHeight(context));
	}

	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenDensityDip(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/** The height of the status bar, 0 when the system names none. */
	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
