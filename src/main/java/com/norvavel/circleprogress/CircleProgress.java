/*
 * Draws a ring progress indicator. It draws a full circle in the empty color, then an arc in the
 * progress color whose sweep is progress/max of a full turn. Every constructor loads thickness,
 * radius and colors before building the shared stroke Paint, because the paint's width comes from
 * the loaded thickness. onMeasure sizes the view to the ring plus padding unless it is given an
 * exact size. onDraw centers the ring at the matching offset. setProgress and setCircleColor store
 * their values and invalidate the view to trigger a redraw.
 */
package com.norvavel.circleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {
    private float radius;
    private float circleThick;
    private int circleColor;
    private int emptyColor;
    private Paint paint;
    private double progress;
    private double max;

    public CircleProgress(Context context) {
        super(context);
        loadAttributes(null);
        initPaint();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
        initPaint();
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
        initPaint();
    }

    /**
     * Each styled attribute falls back to the matching dimen or color resource when absent; with
     * no AttributeSet all four values come straight from resources.
     */
    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.CircleProgress);
            circleThick = typedArray.getDimension(R.styleable.CircleProgress_circleThick, getContext()
                    .getResources().getDimension(R.dimen.circleThick));
            circleColor = typedArray.getColor(R.styleable.CircleProgress_circleColor,
                    ContextCompat.getColor(getContext(), R.color.circleColor));
            emptyColor = typedArray.getColor(R.styleable.CircleProgress_emptyColor,
                    ContextCompat.getColor(getContext(), R.color.emptyColor));
            radius = typedArray.getDimension(R.styleable.CircleProgress_radius, getContext()
                    .getResources().getDimension(R.dimen.radius));
            // Recycling hands the TypedArray back, so it must come after every read above.
            typedArray.recycle();
        } else {
            circleThick = getContext().getResources().getDimension(R.dimen.circleThick);
            circleColor = ContextCompat.getColor(getContext(), R.color.circleColor);
            emptyColor = ContextCompat.getColor(getContext(), R.color.emptyColor);
            radius = getContext().getResources().getDimension(R.dimen.radius);
        }
    }

    /**
     * Must run after loadAttributes, since the stroke width is read from circleThick here and not
     * updated later.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(circleThick);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centered on the circle path, so half of it lies outside the radius; with
        // padding 10, radius 50 and thickness 8, the center sits at 64 and the outer edge at 10.
        float px = getPaddingLeft() + radius + circleThick / 2;
        float py = getPaddingTop() + radius + circleThick / 2;
        // Saving here lets restore undo the translate so later drawing on this canvas is not
        // shifted.
        canvas.save();
        canvas.translate(px, py);
        paint.setColor(emptyColor);
        canvas.drawCircle(0, 0, radius, paint);
        paint.setColor(circleColor);
        float left = -radius, top = -radius, right = radius, bottom = radius;

        // A zero max skips the arc entirely rather than dividing by zero.
        if (max != 0) {
            float scale = (float) (progress / max * 360);
            // The arc starts at -90 degrees (top) and the negative sweep runs counterclockwise;
            // progress 25 of max 100 gives a scale of 90, a quarter arc from top to left.
            canvas.drawArc(new RectF(left, top, right, bottom), -90, -scale, false, paint);
        }
        canvas.restore();
    }

    /**
     * For any mode other than EXACTLY, the width is the diameter plus one full stroke plus both
     * paddings, each term truncated to int separately; radius 50, thickness 8 and padding 10 per
     * side give 128.
     */
    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int width;
        if (mode == MeasureSpec.EXACTLY) {
            width = size;
        } else {
            width = (int) (2 * radius) + (int) (circleThick) + getPaddingLeft() + getPaddingRight();
        }
        return width;
    }

    /**
     * Mirrors measureWidth using vertical padding, so a square ring with equal padding yields
     * equal width and height.
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int height;
        if (mode == MeasureSpec.EXACTLY) {
            height = size;
        } else {
            height = (int) (2 * radius) + (int) circleThick + getPaddingTop() + getPaddingBottom();
        }
        return height;
    }

    /**
     * Both values are kept as given; onDraw derives the sweep from their ratio on the next draw.
     */
    public void setProgress(double progress, double max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }
}
