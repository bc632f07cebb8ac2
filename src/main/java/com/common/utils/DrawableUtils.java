package com.common.utils;

import android.graphics.drawable.Drawable;

public class DrawableUtils {

	private static final int[] EMPTY_STATE = new int[]{};

	/** Puts the drawable back to its plain state (no pressed, focused or other state). */
	public static void clearState(Drawable drawable) {
		if (drawable != null) drawable.setState(EMPTY_STATE);
	}
}
