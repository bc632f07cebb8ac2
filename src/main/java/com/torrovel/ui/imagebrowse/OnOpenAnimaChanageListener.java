package com.torrovel.ui.imagebrowse;

/**
 * <p>图片展开动画进度监听器</p>
 *
 */
public interface OnOpenAnimaChanageListener {
	/**
	 * <p>动画进行中执行</p>
	 * @param pastTime	已用时间
	 * @param animaDuring	动画总时长
	 */
	public void chanage(float pastTime,float animaDuring);
}
