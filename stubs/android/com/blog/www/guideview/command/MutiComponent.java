/*
 * Stand-in for com.blog.www.guideview.command.MutiComponent (a first-run guide overlay library that
 * no registry serves): show(steps, listener) lays a dim layer over the window of each step's
 * target in turn, leaving the target lit and framed with the step's text beside it. A tap
 * dismisses the step, tells the listener with that step, and shows the next. Steps whose target is
 * not in a window are passed over.
 */
package com.blog.www.guideview.command;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MutiComponent {

    /**
     * Told each time a step is dismissed, with that step.
     */
    public interface OnDismissListener {
        void onDismiss(CommandBean step);
    }

    public static void show(List<CommandBean> steps, OnDismissListener listener) {
        showStep(new ArrayList<>(steps), 0, listener);
    }

    private static void showStep(List<CommandBean> steps, int index, OnDismissListener listener) {
        if (index >= steps.size()) {
            return;
        }
        CommandBean step = steps.get(index);
        if (!step.target.isAttachedToWindow()) {
            showStep(steps, index + 1, listener);
            return;
        }
        ViewGroup window = (ViewGroup) step.target.getRootView();
        GuideLayer layer = new GuideLayer(window.getContext(), step);
        layer.setOnClickListener(v -> {
            window.removeView(layer);
            listener.onDismiss(step);
            showStep(steps, index + 1, listener);
        });
        window.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Dims all but the target's bounds and shows the text below the target, or above it when
     * there is no room below.
     */
    private static class GuideLayer extends FrameLayout {
        private final CommandBean mStep;
        private final TextView mText;
        private final Rect mHole = new Rect();
        private final Paint mShade = new Paint();
        private final Paint mFrame = new Paint();
        private final int mGap;

        GuideLayer(Context context, CommandBean step) {
            super(context);
            mStep = step;
            setWillNotDraw(false);
            mGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            mShade.setColor(0xB0000000);
            mFrame.setColor(Color.WHITE);
            mFrame.setStyle(Paint.Style.STROKE);
            mFrame.setStrokeWidth(mGap / 4f);
            mText = new TextView(context);
            mText.setText(step.text);
            mText.setTextColor(Color.WHITE);
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mText.setPadding(mGap, mGap, mGap, mGap);
            addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        private void findHole() {
            int[] target = new int[2];
            int[] self = new int[2];
            mStep.target.getLocationInWindow(target);
            getLocationInWindow(self);
            int left = target[0] - self[0];
            int top = target[1] - self[1];
            mHole.set(left, top, left + mStep.target.getWidth(), top + mStep.target.getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            findHole();
            int w = mText.getMeasuredWidth();
            int h = mText.getMeasuredHeight();
            int x = Math.max(0, Math.min(mHole.left, getWidth() - w));
            int y = mHole.bottom + mGap;
            if (y + h > getHeight()) {
                y = Math.max(0, mHole.top - mGap - h);
            }
            mText.layout(x, y, x + w, y + h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            findHole();
            int w = getWidth();
            int h = getHeight();
            // the lit part lies within the layer
            if (!mHole.intersect(0, 0, w, h)) mHole.setEmpty();
            canvas.drawRect(0, 0, w, mHole.top, mShade);
            canvas.drawRect(0, mHole.bottom, w, h, mShade);
            canvas.drawRect(0, mHole.top, mHole.left, mHole.bottom, mShade);
            canvas.drawRect(mHole.right, mHole.top, w, mHole.bottom, mShade);
            canvas.drawRect(mHole, mFrame);
        }
    }
}
