package com.torrovel.activitys.webview.jsinterfaces;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标题栏 的 收起 和 展开 动画 (改变 上边距, 网页 随之 占用 空出的 地方)
 */
public class JSAnimUtils {

	/** 向上 收起 height 像素 */
	public static void titleHideAnim(View view, int time, int height) {
		anim(view, time, -height);
	}

	/** 展开 到 原位 */
	public static void titleShowAnim(View view, int time, int height) {
		anim(view, time, 0);
	}

	private static void anim(View view, int time, int toMargin) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		ValueAnimator va = ValueAnimator.ofInt(lp.topMargin, toMargin).setDuration(time);
		va.addUpdateListener(a -> {
			lp.topMargin = (int) a.getAnimatedValue();
			view.setLayoutParams(lp);
		});
		va.start();
	}
}
