/*
 * Draws five dots, each crossing the view from left to right in 1600 ms and started 160 ms after
 * the one before it. Every draw asks for another frame, so the motion continues while the view is
 * drawn.
 */
package com.torrovel.ui.webloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.torrovel.R;

/**
 * 功能:网页加载中动画(Metro风格: 一串圆点从左向右划过，中间放慢)
 * Runs only while it is drawn, so hiding it (or its parent) stops it.
 */
public class MetroLoadingView extends View {
    private static final int DOTS = 5;
    private static final long CYCLE = 2400;//一轮时长(ms)
    private static final long DELAY = 160;//相邻圆点的间隔(ms)
    private static final long RUN = 1600;//每个圆点划过的时长(ms)
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MetroLoadingView(Context context) {
        this(context, null);
    }

    public MetroLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MetroLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.web_loading_dot));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half of the smaller of the height and one twentieth of the width; for a
        // 400×20 px view that is 10 px.
        float r = Math.min(getHeight(), getWidth() / (DOTS * 4f)) / 2f;
        long time = SystemClock.uptimeMillis() % CYCLE;
        for (int i = 0; i < DOTS; i++) {
            // Dot i shows while the cycle time is between i·160 and i·160+1600 ms; the last dot
            // ends at 2240 ms, so the last 160 ms of each 2400 ms cycle shows no dot.
            float t = (time - i * DELAY) / (float) RUN;
            if (t <= 0 || t >= 1)
                continue;
            float u = 2 * t - 1;//快-慢-快
            // Fast near the edges and slowest at t = 0.5 (the centre); t = 0.25 gives u = -0.5 and
            // x = 0.4375 of the width.
            float x = (1 + u * u * u) / 2f * getWidth();
            canvas.drawCircle(x, getHeight() / 2f, r, paint);
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
