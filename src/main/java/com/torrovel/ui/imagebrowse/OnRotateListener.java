package com.torrovel.ui.imagebrowse;

/**
 * <p>旋转监听器</p>
 *
 */
interface OnRotateListener {
	/**
	 * <p>图片发生旋转时生效</p>
	 * @param newAngle	旋转角度
	 * @param pivotX	旋转基点X
	 * @param pivotY	旋转基点Y
	 */
	public void onRotate(float newAngle, float pivotX, float pivotY);
}
