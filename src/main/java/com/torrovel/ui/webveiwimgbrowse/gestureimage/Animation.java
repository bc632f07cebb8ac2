/*
 * Steps one frame of motion on a GestureImageView from elapsed milliseconds, returning whether to
 * continue.
 */
package com.torrovel.ui.webveiwimgbrowse.gestureimage;

public interface Animation {
    public boolean update(GestureImageView view, long timeElapsed);
}
