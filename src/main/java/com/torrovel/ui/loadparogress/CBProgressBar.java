/*
 * Draws a horizontal loading bar as a rectangle from the left edge whose width is the share
 * progress/max of the view's width, and each setter asks for a redraw.
 */
package com.torrovel.ui.loadparogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.torrovel.R;

/**
 * 功能:网页加载进度条(一条横线，已加载部分着色)
 */
public class CBProgressBar extends View {
    private int max = 100;
    private int progress = 0;
    private final Paint paint = new Paint();

    public CBProgressBar(Context context) {
        this(context, null);
    }

    public CBProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CBProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.web_progress));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..max so the bar never runs past either edge; with max 100, setProgress(150)
        // stores 100.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped when max is zero or less, so the division never runs with such a max.
        if (max > 0)
            canvas.drawRect(0, 0, getWidth() * (float) progress / max, getHeight(), paint);
    }
}
