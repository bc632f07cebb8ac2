/*
 * Shows a drawable through an image matrix built from a centre point and a zoom factor. reset fits
 * the whole drawable into the view and centres it. Pinches go through zoom, and drags and fling
 * steps go through move; both clamp the centre before redraw writes the matrix. The animator
 * runnable steps animations once per frame, passing the milliseconds since the previous step.
 * Touch handling also decides whether the parent may intercept, so a surrounding pager gets
 * horizontal swipes only when the image is not zoomed in or is already at its edge.
 */
package com.torrovel.ui.webveiwimgbrowse.gestureimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 功能:可手势缩放、拖动、惯性滑动的图片
 * The image is fitted into the view; pinch zooms about the fingers, a drag moves it, a fling runs a
 * FlingAnimation. x/y is the image centre in view coordinates, scale is relative to the fitted size.
 */
@SuppressLint("AppCompatCustomView")
public class GestureImageView extends ImageView {
    private float x, y;
    private float scale = 1f;
    /**
     * Scale that makes the drawable fit inside the view; the drawn scale is fitScale * scale.
     */
    private float fitScale = 1f;
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;

    private Animation animation;
    private long lastTime;
    private GestureImageViewListener gestureImageViewListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous event, so it is multiplied
                // onto the current scale.
                zoom(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling.
                animationStop();
                if (gestureImageViewListener != null)
                    gestureImageViewListener.onTouch(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the old position minus the new one, so they are negated to
                // move the image with the finger.
                if (!move(-distanceX, -distanceY) && Math.abs(distanceX) > Math.abs(distanceY))
                    disallowParent(false);//已到边缘，交给外层(如ViewPager)翻页
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                FlingAnimation fling = new FlingAnimation();
                fling.setVelocityX(velocityX);
                fling.setVelocityY(velocityY);
                fling.setListener(new FlingAnimationListener() {
                    @Override
                    public void onMove(float moveX, float moveY) {
                        move(moveX, moveY);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                animationStart(fling);
                return true;
            }
        });
    }

    public void setGestureImageViewListener(GestureImageViewListener listener) {
        this.gestureImageViewListener = listener;
    }

    /** 新图片或新尺寸: 重新居中铺满 */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    public void reset() {
        Drawable d = getDrawable();
        // Without a drawable, a laid-out size or a positive intrinsic size there is nothing to
        // fit, and the old state is kept.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        // E.g. a 540×540 drawable in a 1080×1920 view gives min(2, 3.56) = 2.
        fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        scale = 1f;
        x = getWidth() / 2f;
        y = getHeight() / 2f;
        redraw();
    }

    /** 以(centerX,centerY)为中心缩放到newScale */
    public void zoom(float newScale, float centerX, float centerY) {
        // Clamped to 1..5 first, so the ratio is computed against the scale actually applied.
        newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        float ratio = newScale / scale;
        // Keeps the point under the focus fixed: x 540, focus 740 and scale 1 to 2 give ratio 2
        // and x = 740 - 200·2 = 340.
        x = centerX - (centerX - x) * ratio;
        y = centerY - (centerY - y) * ratio;
        scale = newScale;
        clamp();
        redraw();
        if (gestureImageViewListener != null)
            gestureImageViewListener.onScale(scale);
    }

    /** 移动图片; 返回图片是否真的移动了(到边缘时不再移动) */
    public boolean move(float moveX, float moveY) {
        float oldX = x, oldY = y;
        x += moveX;
        y += moveY;
        clamp();
        // Returns false when clamp undid the whole move; onScroll uses this to hand horizontal
        // swipes to the parent.
        if (oldX == x && oldY == y)
            return false;
        redraw();
        if (gestureImageViewListener != null)
            gestureImageViewListener.onPosition(x, y);
        return true;
    }

    /** 图片比控件小的方向居中，比控件大的方向不留空白 */
    private void clamp() {
        Drawable d = getDrawable();
        if (d == null)
            return;
        float halfW = d.getIntrinsicWidth() * fitScale * scale / 2f;
        float halfH = d.getIntrinsicHeight() * fitScale * scale / 2f;
        // When the image is wider than the view, x stays within [width - halfW, halfW], so neither
        // edge shows a gap; a 1080 px view and a 2160 px wide image keep x between 0 and 1080.
        x = halfW * 2 <= getWidth() ? getWidth() / 2f : Math.max(getWidth() - halfW, Math.min(halfW, x));
        y = halfH * 2 <= getHeight() ? getHeight() / 2f : Math.max(getHeight() - halfH, Math.min(halfH, y));
    }

    private void redraw() {
        Drawable d = getDrawable();
        if (d == null)
            return;
        float s = fitScale * scale;
        Matrix m = new Matrix();
        m.setScale(s, s);
        // Scales about the origin, then shifts the scaled image so its middle lands on (x, y).
        m.postTranslate(x - d.getIntrinsicWidth() * s / 2f, y - d.getIntrinsicHeight() * s / 2f);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getPointerCount() > 1)
            disallowParent(scale > MIN_SCALE || event.getPointerCount() > 1);
        scaleDetector.onTouchEvent(event);
        // The gesture detector gets no events during a pinch, so a pinch cannot also scroll or
        // fling.
        if (!scaleDetector.isInProgress())
            gestureDetector.onTouchEvent(event);
        return true;
    }

    private void disallowParent(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(disallow);
    }

    /** 逐帧执行动画，直到Animation.update返回false */
    public void animationStart(Animation animation) {
        this.animation = animation;
        lastTime = SystemClock.uptimeMillis();
        ViewCompat.postOnAnimation(this, animator);
    }

    public void animationStop() {
        animation = null;
        removeCallbacks(animator);
    }

    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            Animation a = animation;
            if (a == null)
                return;
            long now = SystemClock.uptimeMillis();
            boolean running = a.update(GestureImageView.this, now - lastTime);
            lastTime = now;
            // The a == animation check stops a step from reposting itself or clearing the field
            // when animationStop or animationStart replaced the animation during update.
            if (running && a == animation)
                ViewCompat.postOnAnimation(GestureImageView.this, this);
            else if (a == animation)
                animation = null;
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending frame so that no step runs after the view leaves the window.
        animationStop();
        super.onDetachedFromWindow();
    }
}
