/*
 * Receives the offset produced by each step of a move animation.
 */
package com.torrovel.ui.webveiwimgbrowse.gestureimage;

public interface MoveAnimationListener {
    public void onMove(float moveX, float moveY);
}
