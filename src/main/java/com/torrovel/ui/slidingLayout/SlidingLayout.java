/*
 * Lets the first child be pulled past the end of its scrolling. onInterceptTouchEvent watches the
 * gesture until the finger has moved beyond the touch slop toward an edge the child cannot scroll
 * further toward. From then on onTouchEvent turns finger movement into a translationY on the
 * child. Letting go starts a ValueAnimator that brings the offset back to zero. Both touch paths
 * share activePointerId, downY, lastY, dragging and offset, so touchDown must run on each
 * ACTION_DOWN before any move is read.
 */
package com.torrovel.ui.slidingLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * An elastic layout around one scrolling child. Pulled down while the child is at its top (or up
 * while at its bottom), the child follows the finger at half its speed and springs back when let
 * go. Each offset goes to the SlidingListener; letting go after a pull down of at least 60 dp calls
 * the OnDropDownListener.
 */
public class SlidingLayout extends FrameLayout {
    // the states handed to onSlidingStateChange
    private static final int STATE_IDLE = 0;
    private static final int STATE_SLIDING = 1;
    private static final int STATE_RELEASE = 2;

    /**
     * Share of the finger's movement that the child follows; a 40 px finger move shifts the child
     * 20 px.
     */
    private static final float DAMPING = 0.5f;
    private static final int BACK_DURING = 250;

    private final int touchSlop;
    private final float dropDownDistance;
    private SlidingListener slidingListener;
    private OnDropDownListener onDropDownListener;

    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float downY;
    private float lastY;
    private boolean dragging;
    private float offset;
    private ValueAnimator backAnimator;

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, e.g. 165 px at density 2.75; a release at or beyond this counts as a
        // drop-down.
        dropDownDistance = 60 * getResources().getDisplayMetrics().density;
    }

    public void setSlidingListener(SlidingListener slidingListener) {
        this.slidingListener = slidingListener;
    }

    public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
        this.onDropDownListener = onDropDownListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        // Once dragging is set, the rest of the gesture is taken from the child and delivered to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(ev);
                } else {
                    int index = ev.findPointerIndex(activePointerId);
                    if (index >= 0) {
                        float y = ev.getY(index);
                        // Only the change since the previous event is damped, so the offset grows
                        // step by step and is not measured from downY.
                        float next = offset + (y - lastY) * DAMPING;
                        lastY = y;
                        // a pull never turns into a push the other way
                        if ((offset > 0 && next < 0) || (offset < 0 && next > 0)) {
                            // With offset 10, a finger move of -32 px gives next = -6, which
                            // becomes 0 here.
                            next = 0;
                        }
                        setOffset(next);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The newest finger leads from here, and lastY is read from it so the offset does
                // not jump by the gap between the fingers.
                activePointerId = ev.getPointerId(ev.getActionIndex());
                lastY = ev.getY(ev.getActionIndex());
                if (slidingListener != null) {
                    slidingListener.onSlidingChangePointer(getTarget(), activePointerId);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                break;
        }
        // Always true, so the layout keeps getting the rest of any gesture that reaches it here.
        return true;
    }

    private void touchDown(MotionEvent ev) {
        activePointerId = ev.getPointerId(0);
        downY = lastY = ev.getY();
        dragging = false;
        // caught while springing back: the pull goes on from where it is
        if (backAnimator != null && backAnimator.isRunning()) {
            backAnimator.cancel();
            // Dragging resumes only if the spring had not yet reached zero; cancel also fires
            // onAnimationEnd, but with a non-zero offset that listener reports no idle state.
            dragging = offset != 0;
        }
    }

    private void startDragIfPulled(MotionEvent ev) {
        int index = ev.findPointerIndex(activePointerId);
        View target = getTarget();
        if (index < 0 || target == null) {
            return;
        }
        float y = ev.getY(index);
        float dy = y - downY;
        // dy > 0 is a pull down, so this asks whether the child can still scroll up (-1), and the
        // pull begins only when it cannot; pulls up work the same way with 1. dy is measured from
        // downY, so the slop counts from the first touch.
        if (Math.abs(dy) > touchSlop && !target.canScrollVertically(dy > 0 ? -1 : 1)) {
            dragging = true;
            lastY = y;
            if (slidingListener != null) {
                slidingListener.onSlidingStateChange(target, STATE_SLIDING);
            }
        }
    }

    private void pointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == activePointerId) {
            // Only pointer indexes 0 and 1 are considered: the lead passes to whichever of the two
            // is not being lifted.
            int other = index == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(other);
            lastY = ev.getY(other);
            if (slidingListener != null) {
                slidingListener.onSlidingChangePointer(getTarget(), activePointerId);
            }
        }
    }

    private void release(boolean up) {
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (!dragging) {
            return;
        }
        dragging = false;
        // Only a real ACTION_UP counts, not a cancel, and only a pull down, since the offset is
        // positive only when the child was pulled down.
        boolean dropDown = up && offset >= dropDownDistance;
        if (slidingListener != null) {
            slidingListener.onSlidingStateChange(getTarget(), STATE_RELEASE);
        }
        // Starts from the current offset, so a release at 120 px animates from 120 to 0 over 250
        // ms.
        backAnimator = ValueAnimator.ofFloat(offset, 0f).setDuration(BACK_DURING);
        backAnimator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        backAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The offset is still non-zero when the animation was cancelled part way, so idle
                // is reported only once the child is really back at rest.
                if (offset == 0 && slidingListener != null) {
                    slidingListener.onSlidingStateChange(getTarget(), STATE_IDLE);
                }
            }
        });
        backAnimator.start();
        // Runs as the spring-back starts, not after it ends.
        if (dropDown && onDropDownListener != null) {
            onDropDownListener.onDropDown();
        }
    }

    private void setOffset(float offset) {
        this.offset = offset;
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(offset);
        }
        if (slidingListener != null) {
            // The listener is told even when there is no child, and then it receives null.
            slidingListener.onSlidingOffset(target, offset);
        }
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public interface SlidingListener {
        /** The child is moved by moveOffsetY px (down is positive). */
        void onSlidingOffset(View childView, float moveOffsetY);

        /** Another finger (pointerId) now leads the pull. */
        void onSlidingChangePointer(View childView, int pointerId);

        /** The pull starts (1), is let go (2), or is back at rest (0). */
        void onSlidingStateChange(View childView, int state);
    }

    public interface OnDropDownListener {
        void onDropDown();
    }
}
