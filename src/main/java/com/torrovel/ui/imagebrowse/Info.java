package com.torrovel.ui.imagebrowse;

import android.graphics.RectF;

/**
 * Where an image lies on the screen: the rectangle it is drawn in (screen coordinates) and how far
 * it is turned (degrees).
 */
public class Info {
    final RectF mRect;
    final float mDegrees;

    Info(RectF rect, float degrees) {
        this.mRect = rect;
        this.mDegrees = degrees;
    }
}
