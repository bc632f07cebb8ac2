/*
 * Receives each zoom step's scale and center, then a completion call.
 */
package com.torrovel.ui.webveiwimgbrowse.gestureimage;

public interface ZoomAnimationListener {
    public void onZoom(float scale, float centerX, float centerY);
    public void onComplete();
}
