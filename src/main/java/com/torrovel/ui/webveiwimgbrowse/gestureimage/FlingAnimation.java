/*
 * Decays a fling frame by frame. Each update moves by the current velocity times elapsed seconds,
 * then multiplies both velocities by factor and reports the move to the listener. onComplete
 * follows only on the update that drops both axes to the threshold or below.
 */
package com.torrovel.ui.webveiwimgbrowse.gestureimage;

public class FlingAnimation implements Animation {
    private float factor = 0.95f;
    private float velocityX;
    private float velocityY;
    private float threshold = 10;
    private FlingAnimationListener listener;
    
    public boolean update(GestureImageView view, long timeElapsed) {
        float seconds = ((float) timeElapsed) / 1000;
        float moveX = velocityX * seconds;
        float moveY = velocityY * seconds;
        
        // With factor 0.95, a velocity of 1000 falls below the threshold of 10 after 90 updates,
        // since 0.95^90 ≈ 0.0099.
        velocityX *= factor;
        velocityY *= factor;
        
        // Stays running while either axis still exceeds the threshold.
        boolean moving = Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold;
        
        if(listener != null) {
            listener.onMove(moveX, moveY);
            if(!moving) {
                listener.onComplete();
            }
        }
        
        return moving;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }

}
