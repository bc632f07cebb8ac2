/*
 * Clips an image to a rectangle, circle or rounded rectangle inside the padding, and strokes a
 * border along the same shape. onDraw builds the shape twice through shapePath: once at full size
 * to clip the image, and once inset by half the stroke for the border, so both follow one outline.
 * The setters only store a value and invalidate, so each draw reads the current fields.
 */
package com.ui.shapeimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.framework.R;

/**
 * An ImageView drawn clipped to its shape: 0 a rectangle, 1 a circle, 2 a rectangle with corners
 * rounded by radius (px). A border of borderWidth px in borderColor runs along the shape, inside the
 * view. With onlyDrawBorder the image is drawn whole and only the border takes the shape.
 */
public class CustomShapeImageView extends ImageView {
    /**
     * Any shape value other than these two, 0 included, draws a plain rectangle.
     */
    private static final int SHAPE_CIRCLE = 1;
    private static final int SHAPE_ROUND_RECT = 2;

    private int borderColor;
    private int borderWidth;
    private int radius;
    private int mShape;
    private boolean onlyDrawBorder;

    /**
     * path and rect are reused by every shapePath call, so drawing allocates nothing.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public CustomShapeImageView(Context context) {
        this(context, null);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no attributes set, each value falls back to the default given here: a width of 0
        // means no border is drawn, the color is 0, the radius is 0 and the shape is a rectangle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
        borderColor = a.getColor(R.styleable.CustomShapeImageView_borderColor, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CustomShapeImageView_borderWidth, 0);
        radius = a.getDimensionPixelSize(R.styleable.CustomShapeImageView_radius, 0);
        mShape = a.getInt(R.styleable.CustomShapeImageView_shape, 0);
        onlyDrawBorder = a.getBoolean(R.styleable.CustomShapeImageView_onlyDrawBorder, false);
        a.recycle();
        // The style is set once here; color and width are set on every draw, because the setters
        // only change fields.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setmShape(int mShape) {
        this.mShape = mShape;
        invalidate();
    }

    public void setOnlyDrawBorder(boolean onlyDrawBorder) {
        this.onlyDrawBorder = onlyDrawBorder;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (onlyDrawBorder) {
            super.onDraw(canvas);
        } else {
            // The clip is removed again by restoreToCount before the border is drawn, so the
            // border is not cut by it.
            int save = canvas.save();
            canvas.clipPath(shapePath(0));
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        }
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // The stroke is centred on the path: inset by half its width it stays inside the view.
            canvas.drawPath(shapePath(borderWidth / 2f), borderPaint);
        }
    }

    /**
     * Returns the shared path, reset and rebuilt on every call, so a result must be used before
     * the next call. In onDraw, the clip takes its path before the border call rebuilds it.
     */
    private Path shapePath(float inset) {
        path.reset();
        rect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        if (mShape == SHAPE_CIRCLE) {
            // The circle has radius min(width, height) / 2 and sits in the centre of the box: a
            // 200 by 120 box gives radius 60.
            path.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f, Path.Direction.CW);
        } else if (mShape == SHAPE_ROUND_RECT) {
            // Shrinking the radius by the inset keeps the border's corners concentric with the
            // clip: radius 20 with a 6 px border gives inset 3 and radius 17. Math.max keeps the
            // radius from going negative when the inset is larger than the radius.
            float r = Math.max(0f, radius - inset);
            path.addRoundRect(rect, r, r, Path.Direction.CW);
        } else {
            path.addRect(rect, Path.Direction.CW);
        }
        return path;
    }
}
