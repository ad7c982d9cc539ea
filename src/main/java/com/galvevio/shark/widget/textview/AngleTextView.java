/*
 * A view that paints a filled right triangle across a square area and writes its text diagonally
 * across it. The side of the square is the larger of the measured width and height, and type
 * places the right angle at the top-right corner (RIGHT) or the top-left corner (LEFT). The text
 * runs along a 45-degree segment about as long as its measured width. That segment is centred on
 * the diagonal and offset by padding toward the right-angle corner.
 */
package com.galvevio.shark.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.galvevio.shark.R;
import com.velrenor.xksdk.util.ScreenUtils;

/**
 * 斜角文字样式
 *
 */
public class AngleTextView extends View {

    private Paint anglePaint, textPaint;

    /**
     * Gap in pixels (6 dp) between the text and its diagonal path. It is passed as a negative
     * vertical offset, so the text sits on the corner side of the path.
     */
    private int padding;

    private String text = "";
    private TYPE type = TYPE.RIGHT;

    public static enum TYPE {
        LEFT, RIGHT
    }

    public AngleTextView(Context context) {
        super(context);
        initPaints();
    }

    public AngleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {

        padding = ScreenUtils.dp2px(getContext(), 6);
        anglePaint = new Paint();
        anglePaint.setColor(getResources().getColor(R.color.red));
        anglePaint.setStrokeWidth(1);

        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextSize(ScreenUtils.spToPx(getContext(), 15));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The larger side is used so the triangle stays right isosceles even when the view is not
        // square.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());

        if (type == TYPE.RIGHT) {
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(size, 0);
            path.lineTo(size, size);
            path.close();
            canvas.drawPath(path, anglePaint);


            Rect textRect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textRect);

            // Dividing by √2 gives the x and y extent of a 45-degree segment as long as the text.
            // For example, text 85 px wide gives width 60, and a segment of 60 px in each axis is
            // about 85 px long.
            int width = (int) (textRect.width() / Math.sqrt(2));
            // Centres the segment on the diagonal: with a view 100 px wide and width 60, start is
            // 20, so the segment runs from (20,20) to (80,80).
            int start = (getMeasuredWidth() - width) / 2;

            Path temp = new Path();
            temp.moveTo(start, start);
            temp.lineTo(start + width, start + width);
            temp.close();
            // A negative vOffset lifts the glyphs off the path, toward the triangle's right-angle
            // corner at the top right.
            canvas.drawTextOnPath(text, temp, 0, -padding, textPaint);

        } else if (type == TYPE.LEFT) {
            Path path = new Path();
            path.moveTo(0, size);
            path.lineTo(0, 0);
            path.lineTo(size, 0);
            path.close();
            canvas.drawPath(path, anglePaint);

            Rect textRect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textRect);

            int width = (int) (textRect.width() / Math.sqrt(2));
            int start = (getMeasuredWidth() - width) / 2;

            Path temp = new Path();
            // Same centring on the other diagonal, drawn upward from the lower left so the text
            // reads left to right while rising toward the top-left corner.
            temp.moveTo(start, size - start);
            temp.lineTo(size - start, start);
            temp.close();
            canvas.drawTextOnPath(text, temp, 0, -padding, textPaint);
        }
    }

    /**
     * text must not be null, because onDraw calls text.length() on it.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * The size is in pixels, unlike the 15 sp default set in initPaints.
     */
    public void setTextSize(int size) {
        textPaint.setTextSize(size);
    }

    public void setType(TYPE type) {
        this.type = type;
        invalidate();
    }

    public void setAngleBackgroundColor(int color) {
        anglePaint.setColor(color);
        invalidate();
    }

}
