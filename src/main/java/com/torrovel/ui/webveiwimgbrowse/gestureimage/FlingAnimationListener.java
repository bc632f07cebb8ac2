/*
 * Receives each fling step's offset, then a call when the velocity falls below the threshold.
 */
package com.torrovel.ui.webveiwimgbrowse.gestureimage;

public interface FlingAnimationListener {
    public void onMove(float moveX, float moveY);
    public void onComplete();
}
