/*
 * Draws a ring chart with a legend. A full ring in the empty color goes down first. Each slice
 * then gets a colored arc whose sweep is its share of the summed values, and the title and
 * formatted total sit inside the ring, with one row per slice below it. setData stores the list,
 * computes the total and the widest legend row, then asks for a new layout and a redraw; onMeasure
 * and onDraw both read those cached values. Styling comes from XML attributes or resource
 * defaults, and initAttributes must run before initPaints because the paints read the thickness
 * and the row text color and size.
 */
package com.norvavel.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class PieChart extends View {

    /**
     * DecimalFormat pattern giving exactly two decimals and at least one integer digit, e.g. 0.5
     * becomes "0.50" and 1234.5 becomes "1234.50".
     */
    public static final String FORMAT_PATTERN = "##0.00";
    /**
     * One stroke paint shared by the empty ring and every slice arc; its color is reset before
     * each draw.
     */
    private Paint circlePaint;
    /**
     * Reused for both the title and the total; onDraw sets color and size before each text.
     */
    private TextPaint titlePaint;
    private Paint pointPaint;
    private TextPaint rowTextPaint;

    /**
     * Stroke width centered on the radius, so half of it extends beyond radius; the measure
     * methods therefore add the full thickness to the diameter.
     */
    private float circleThickness;
    private int emptyColor;
    private float radius;
    private String titleName;
    private int titleColor;
    private int titleTextSize;
    private int valueColor;
    private int valueTextSize;
    /**
     * Vertical gap between the title and the total; each is offset by half of it from the ring
     * center.
     */
    private float titleLength;
    private int rowTextColor;
    private int rowTextSize;
    private float pointRadius;
    private float circlePaddingBottom;
    /**
     * Extra space between legend rows on top of the text height.
     */
    private float rowLength;
    /**
     * Gap between a legend dot and the start of its text.
     */
    private float rowTextPaddingLeft;

    /**
     * Sum of all slice values from setData; it is the denominator for every arc angle and is shown
     * in the center.
     */
    private double total = 0;
    /**
     * Kept as passed in: later changes to this list are drawn, but total and maxRowWidth only
     * change on the next setData.
     */
    private List<PieSlice> slices;

    /**
     * Width of the widest legend text, used to center the whole legend block under the ring.
     */
    private float maxRowWidth = 0;

    public PieChart(Context context) {
        super(context);
        initAttributes(null);
        initPaints();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
        initPaints();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        initPaints();
    }

    /**
     * Each attribute falls back to a resource default, and the title falls back to "" so drawText
     * never gets null. Text sizes are read as whole pixel sizes, other lengths as float
     * dimensions.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.Chart);
            circleThickness = arr.getDimension(R.styleable.Chart_circleThick, getContext().getResources().getDimension(R.dimen.circleThick));
            emptyColor = arr.getColor(R.styleable.Chart_emptyColor, ContextCompat.getColor(getContext(), R.color.emptyColor));

            radius = arr.getDimension(R.styleable.Chart_radius, getContext().getResources().getDimension(R.dimen.radius));
            titleName = arr.getString(R.styleable.Chart_titleName);
            if (titleName == null) {
                titleName = "";
            }
            titleColor = arr.getColor(R.styleable.Chart_titleColor, ContextCompat.getColor(getContext(), R.color.titleColor));
            titleTextSize = arr.getDimensionPixelSize(R.styleable.Chart_titleTextSize, getContext().getResources().getDimensionPixelSize(R.dimen.titleTextSize));
            valueColor = arr.getColor(R.styleable.Chart_valueColor, ContextCompat.getColor(getContext(), R.color.valueColor));
            valueTextSize = arr.getDimensionPixelSize(R.styleable.Chart_valueTextSize, getContext().getResources().getDimensionPixelSize(R.dimen.valueTextSize));
            titleLength = arr.getDimension(R.styleable.Chart_titleLen, getContext().getResources().getDimension(R.dimen.titleLen));
            rowTextColor = arr.getColor(R.styleable.Chart_rowTextColor, ContextCompat.getColor(getContext(), R.color.rowTextColor));
            rowTextSize = arr.getDimensionPixelSize(R.styleable.Chart_rowTextSize, getContext().getResources().getDimensionPixelSize(R.dimen.rowTextSize));
            pointRadius = arr.getDimension(R.styleable.Chart_pointRadius, getContext().getResources().getDimension(R.dimen.pointRadius));
            circlePaddingBottom = arr.getDimension(R.styleable.Chart_circlePaddingBottom, getContext().getResources().getDimension(R.dimen.circlePaddingBottom));
            rowLength = arr.getDimension(R.styleable.Chart_rowLen, getContext().getResources().getDimension(R.dimen.rowLen));
            rowTextPaddingLeft = arr.getDimension(R.styleable.Chart_rowTextPaddingLeft, getContext().getResources().getDimension(R.dimen.rowTextPaddingLeft));
            // Releases the TypedArray once every value has been read out of it.
            arr.recycle();
        } else {
            circleThickness = getContext().getResources().getDimension(R.dimen.circleThick);
            emptyColor = ContextCompat.getColor(getContext(), R.color.emptyColor);
            radius = getContext().getResources().getDimension(R.dimen.radius);
            titleName = "";
            titleColor = ContextCompat.getColor(getContext(), R.color.titleColor);
            titleTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.titleTextSize);
            valueColor = ContextCompat.getColor(getContext(), R.color.valueColor);
            valueTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.valueTextSize);
            titleLength = getContext().getResources().getDimension(R.dimen.titleLen);
            rowTextColor = ContextCompat.getColor(getContext(), R.color.rowTextColor);
            rowTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.rowTextSize);
            pointRadius = getContext().getResources().getDimension(R.dimen.pointRadius);
            circlePaddingBottom = getContext().getResources().getDimension(R.dimen.circlePaddingBottom);
            rowLength = getContext().getResources().getDimension(R.dimen.rowLen);
            rowTextPaddingLeft = getContext().getResources().getDimension(R.dimen.rowTextPaddingLeft);
        }
    }

    /**
     * rowTextPaint is fully configured here because measureHeight and setData measure text with it
     * before any draw happens.
     */
    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setStrokeWidth(circleThickness);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);

        titlePaint = new TextPaint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextAlign(Paint.Align.CENTER);

        pointPaint = new Paint();
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setAntiAlias(true);

        rowTextPaint = new TextPaint();
        rowTextPaint.setAntiAlias(true);
        rowTextPaint.setTextAlign(Paint.Align.LEFT);
        rowTextPaint.setColor(rowTextColor);
        rowTextPaint.setTextSize(rowTextSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = measureWidth(widthMeasureSpec);
        final int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Any mode other than EXACTLY uses the ring's own width and ignores specSize and the legend
     * width. For example, radius 50, thickness 10 and no padding give 110.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) (radius * 2) + (int) circleThickness + getPaddingLeft() + getPaddingRight();
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Example: radius 50, thickness 10, no padding gives 110; with 3 slices,
            // circlePaddingBottom 8, rowLength 6 and row height 20 it becomes 118, then 130, then
            // 190. The casts truncate at each step.
            int height = (int) (radius * 2) + (int) circleThickness + getPaddingTop() + getPaddingBottom();
            // Row height is the font's ascent-to-descent span rounded up, the same value onDraw
            // steps by.
            float rowTextHeight = (float) Math.ceil(rowTextPaint.descent() - rowTextPaint.ascent());
            if (slices != null && slices.size() > 0) {
                result = (int) ((int) ((int) (height + circlePaddingBottom) + (slices.size() - 1) * rowLength) + rowTextHeight * slices.size());
            } else {
                result = height;
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // cx is the middle of the horizontal content area; cy puts the outer edge of the stroke on
        // the top padding.
        final float cx = getPaddingLeft() + (canvas.getWidth() - getPaddingLeft() - getPaddingRight()) * 1f / 2f;
        final float cy = 1f * (getPaddingTop() + circleThickness / 2f + radius);
        // Drawn under the arcs, so the empty color shows wherever no arc covers the ring.
        circlePaint.setColor(emptyColor);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        if (slices != null && slices.size() > 0) {
            // Android angles run clockwise from three o'clock, so 135 starts the first slice at
            // the lower left.
            float startAngle = 135;
            PieSlice slice;
            float angle;
            // Same center and radius as the empty ring, so the arcs lie exactly on top of it.
            final RectF rect = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            for (int i = 0; i < slices.size(); i++) {
                slice = slices.get(i);
                // Example: values 1 and 3 give a total of 4, so sweeps of 90 and 270; the arcs
                // cover 135 to 225 and 225 to 495, the whole ring.
                angle = (float) (360d * slice.getValue() / total);
                circlePaint.setColor(slice.getColor());
                canvas.drawArc(rect, startAngle, angle, false, circlePaint);
                startAngle += angle;
            }
        }
        titlePaint.setColor(titleColor);
        titlePaint.setTextSize(titleTextSize);
        canvas.save();
        // The title baseline goes above the center by half titleLength plus half its text height;
        // CENTER alignment centers it on cx.
        canvas.translate(cx, cy - titleLength / 2 - (float) (Math.ceil(titlePaint.descent() - titlePaint.ascent()) / 2));
        canvas.drawText(titleName, 0, 0, titlePaint);
        canvas.restore();

        // The size is changed before measuring, so the offset below uses the value text's own
        // height.
        titlePaint.setColor(valueColor);
        titlePaint.setTextSize(valueTextSize);
        canvas.save();
        // Mirrors the title: the total's baseline sits below the center by the same kind of
        // offset.
        canvas.translate(cx, titleLength / 2 + cy + (float) (Math.ceil(titlePaint.descent() - titlePaint.ascent()) / 2));
        canvas.drawText(formatValue(total, FORMAT_PATTERN, null), 0, 0, titlePaint);
        canvas.restore();

        if (slices != null) {
            final float rowHeight = (float) Math.ceil(rowTextPaint.descent() - rowTextPaint.ascent());
            canvas.save();
            // x starts the left-aligned text so the widest row is centered on cx; y is the ring's
            // bottom outer edge plus circlePaddingBottom plus half a row.
            canvas.translate(cx - maxRowWidth / 2, radius + cy + circleThickness / 2 + circlePaddingBottom + rowHeight / 2);
            PieSlice slice;
            for (int i = 0; i < slices.size(); i++) {
                slice = slices.get(i);
                // Same string as setData measured, so maxRowWidth matches what is drawn.
                canvas.drawText(slice.getLabel() + " " + formatValue(slice.getValue(), FORMAT_PATTERN, null), 0, 0, rowTextPaint);
                pointPaint.setColor(slice.getColor());
                // The dot sits left of the text, its right edge rowTextPaddingLeft from the text,
                // raised a quarter row from the baseline. It lies outside the width used for
                // centering.
                canvas.drawCircle(-pointRadius - rowTextPaddingLeft, -rowHeight / 4, pointRadius, pointPaint);
                // Each row advances by its text height plus rowLength, the same per-row space
                // measureHeight reserves.
                canvas.translate(0, rowLength + rowHeight);
            }
            canvas.restore();
        }
    }

    /**
     * total and maxRowWidth are reset first so repeated calls do not accumulate; a null or empty
     * list leaves both at 0. Layout is requested because the measured height depends on the row
     * count.
     */
    public void setData(List<PieSlice> slices) {
        this.slices = slices;
        total = 0;
        maxRowWidth = 0;
        if (slices != null && slices.size() > 0) {
            PieSlice slice;
            String valueStr;
            for (int i = 0; i < slices.size(); i++) {
                slice = slices.get(i);
                total += slice.getValue();
                valueStr = slice.getLabel() + " " + formatValue(slice.getValue(), FORMAT_PATTERN, null);
                maxRowWidth = Math.max(rowTextPaint.measureText(valueStr), maxRowWidth);
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Builds a new formatter per call using the default locale's symbols; a null roundingMode
     * keeps DecimalFormat's default rounding.
     */
    private String formatValue(double value, String formatPattern, RoundingMode roundingMode) {
        DecimalFormat formatter = new DecimalFormat(formatPattern);
        if (roundingMode != null) {
            formatter.setRoundingMode(roundingMode);
        }

        return formatter.format(value);
    }
}
