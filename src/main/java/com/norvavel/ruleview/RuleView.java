/*
 * Draws a horizontal ruler whose ticks and value labels slide under a fixed center mark, and
 * converts scroll distances into value changes clamped to 0..maxValue while scrolling. Touch
 * handling goes to a RuleTouchHandler, which calls back into onScroll and onScrollEnd. onScroll
 * turns accumulated pixels into value changes; onScrollEnd rounds and snaps the final value, then
 * notifies an OnRuleChangeListener. setRules must supply a non-zero scale before anything is
 * drawn, because scale divides every pixel/value conversion. A highlighted band marks values from
 * 0 up to highlightEnd.
 */
package com.norvavel.ruleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义刻度尺，支持动画
 */
public class RuleView extends View implements RuleScrollListener {
    private RuleTouchHandler touchHandler;
    private Paint dividerPaint, markPaint;
    private TextPaint textPaint;

    /**
     * Sizes in pixels; dividerLength is the horizontal gap between adjacent ticks and stands for
     * one scale step of value.
     */
    private float dividerHeight, divider5Height, divider10Height, dividerWidth, markWidth, markHeight, numberTextSize, dividerLength;
    private int dividerColor, dividerLightColor, markColor, bgLightColor, numberColor;

    /**
     * scale is the value between adjacent ticks; highlightEnd is the value where the highlighted
     * band stops.
     */
    private double maxValue, scale, highlightEnd;
    private double currentValue;

    private float bgLightHeight;

    public RuleView(Context context) {
        super(context);
        initAttributes(null);
        initPaints();
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
        initPaints();
    }

    public RuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        initPaints();
    }

    /**
     * 初始化自定义属性
     */
    private void initAttributes(AttributeSet attrs) {

        if (attrs != null) {
            // XML attributes override each size and color; any attribute left out falls back to
            // the same dimension or color resource used in the else branch.
            TypedArray attrsArray = getContext().obtainStyledAttributes(attrs, R.styleable.RuleView);
            dividerHeight = attrsArray.getDimension(R.styleable.RuleView_dividerHeight, getResources().getDimension(R.dimen.RuleView_Divider_Height));
            divider5Height = attrsArray.getDimension(R.styleable.RuleView_divider5Height, getResources().getDimension(R.dimen.RuleView_Divider5_Height));
            divider10Height = attrsArray.getDimension(R.styleable.RuleView_divider10Height, getResources().getDimension(R.dimen.RuleView_Divider10_Height));
            dividerWidth = attrsArray.getDimension(R.styleable.RuleView_dividerWidth, getResources().getDimension(R.dimen.RuleView_Divider_Width));
            markWidth = attrsArray.getDimension(R.styleable.RuleView_markWidth, getResources().getDimension(R.dimen.RuleView_Mark_Width));
            markHeight = attrsArray.getDimension(R.styleable.RuleView_markHeight, getResources().getDimension(R.dimen.RuleView_Mark_Height));
            dividerColor = attrsArray.getColor(R.styleable.RuleView_dividerColor, ContextCompat.getColor(getContext(), R.color.RuleView_Divider));
            dividerLightColor = attrsArray.getColor(R.styleable.RuleView_dividerLightColor, ContextCompat.getColor(getContext(), R.color.RuleView_LightDivider));
            bgLightColor = attrsArray.getColor(R.styleable.RuleView_bgLightColor, ContextCompat.getColor(getContext(), R.color.RuleView_BgLightColor));
            bgLightHeight = attrsArray.getDimension(R.styleable.RuleView_bgLightHeight, getResources().getDimension(R.dimen.RuleView_BgLightHeight));
            markColor = attrsArray.getColor(R.styleable.RuleView_markColor, ContextCompat.getColor(getContext(), R.color.RuleView_Mark));
            numberColor = attrsArray.getColor(R.styleable.RuleView_numberColor, ContextCompat.getColor(getContext(), R.color.RuleView_Number));
            // Text size is read as whole pixels, unlike the other dimensions.
            numberTextSize = attrsArray.getDimensionPixelSize(R.styleable.RuleView_numberTextSize, getResources().getDimensionPixelSize(R.dimen.RuleView_Number_Size));
            dividerLength = attrsArray.getDimension(R.styleable.RuleView_dividerLen,getResources().getDimension(R.dimen.RuleView_Divider_Len));
            // Returns the TypedArray for reuse once all values are read.
            attrsArray.recycle();

        } else {
            dividerHeight = getResources().getDimension(R.dimen.RuleView_Divider_Height);
            divider5Height = getResources().getDimension(R.dimen.RuleView_Divider5_Height);
            divider10Height = getResources().getDimension(R.dimen.RuleView_Divider10_Height);
            dividerWidth = getResources().getDimension(R.dimen.RuleView_Divider_Width);
            markWidth = getResources().getDimension(R.dimen.RuleView_Mark_Width);
            markHeight = getResources().getDimension(R.dimen.RuleView_Mark_Height);
            dividerColor = ContextCompat.getColor(getContext(), R.color.RuleView_Divider);
            dividerLightColor = ContextCompat.getColor(getContext(), R.color.RuleView_LightDivider);
            bgLightColor = ContextCompat.getColor(getContext(), R.color.RuleView_BgLightColor);
            bgLightHeight = getResources().getDimension(R.dimen.RuleView_BgLightHeight);
            markColor = ContextCompat.getColor(getContext(), R.color.RuleView_Mark);
            numberColor = ContextCompat.getColor(getContext(), R.color.RuleView_Number);
            numberTextSize = getResources().getDimensionPixelSize(R.dimen.RuleView_Number_Size);
            dividerLength = getResources().getDimension(R.dimen.RuleView_Divider_Len);
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // The view itself is the scroll listener, so touch and animation callbacks land in
        // onScroll and onScrollEnd.
        touchHandler = new RuleTouchHandler(getContext(), this);
        // dividerPaint's color is set again before each draw because the base line, highlight band
        // and ticks share it.
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);
        dividerPaint.setStyle(Paint.Style.FILL);
        markPaint = new Paint();
        markPaint.setAntiAlias(true);
        markPaint.setStrokeWidth(markWidth);
        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setColor(markColor);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(numberColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(numberTextSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops parent views, such as a scrolling container, from intercepting the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return touchHandler.handleTouch(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // scale divides both conversions below, so nothing is drawn until setRules provides a
        // non-zero scale.
        if (scale == 0) {
            return;
        }

        drawBaseLine(canvas);
        drawTicks(canvas);
        drawCenterMark(canvas);
    }

    /**
     * 根据刻度尺新变化量换算其在画布上的实际像素数
     * @param value 刻度尺的变化量
     * @return      画布上的像素数
     */
    private float valueToPixels(double value) {
        // One scale step maps to dividerLength pixels; with dividerLength 20 and scale 5, a change
        // of 15 is 60 pixels.
        return (float) (dividerLength * value / scale);
    }

    /**
     * 根据画布上的滑动距离来换算刻度尺的变化大小
     * @param pixels 画布上的像素数
     * @return       刻度尺的变化量
     */
    private double pixelsToValue(float pixels) {
        return 1.0 * pixels * scale / dividerLength;
    }

    /**
     * 绘制横线
     * @param canvas    绘制目标
     */
    private void drawBaseLine(Canvas canvas) {
        canvas.save();
        // Origin moved to the bottom edge; the line and band are drawn upward with negative y.
        canvas.translate(0, getMeasuredHeight());
        dividerPaint.setColor(dividerColor);
        canvas.drawLine(0, 0, getMeasuredWidth(), 0, dividerPaint);

        // calculate bound
        float locationBegin = getMeasuredWidth() / 2 + valueToPixels(- currentValue);
        float locationEnd = getMeasuredWidth() / 2 + valueToPixels(highlightEnd - currentValue);

        // check bound
        if (locationBegin < 0) locationBegin = 0;
        else if (locationBegin > getMeasuredWidth()) locationBegin = getMeasuredWidth();

        if (locationEnd < 0) locationEnd = 0;
        else if (locationEnd > getMeasuredWidth()) locationEnd = getMeasuredWidth();

        // Both edges are clamped to the view first, so the band covers only the visible part.
        dividerPaint.setColor(bgLightColor);
        // The band rises bgLightHeight above the base line, and the highlighted stretch of line is
        // drawn over the plain one.
        canvas.drawRect(new RectF(locationBegin, -bgLightHeight, locationEnd, 0), dividerPaint);

        dividerPaint.setColor(dividerLightColor);
        canvas.drawLine(locationBegin, 0, locationEnd, 0, dividerPaint);
        canvas.restore();
    }

    /**
     * 绘制刻度
     * @param canvas    绘制目标
     */
    private void drawTicks(Canvas canvas) {

        canvas.save();

        // initial location
        canvas.translate(getMeasuredWidth()/2, getMeasuredHeight());

        // draw left divider
        long startValue = (long) ((long) (currentValue / scale) * scale);
        // startValue is the tick at or below currentValue, found by truncating to a whole number
        // of steps; e.g. currentValue 23.4 and scale 5 give 20, and the canvas shifts left by 3.4
        // in pixels so that tick lands in its true place.
        canvas.translate(valueToPixels(startValue - currentValue), 0);

        long tempValue = startValue;
        float location = 0;
        // Left loop walks downward from startValue, stopping below 0 or past the left edge.
        while (tempValue >= 0) {

            if (Math.abs(location) > getMeasuredWidth()/2) {
                break;
            }

            // Ticks up to highlightEnd use the light color; the highlightEnd > 0 check keeps the 0
            // tick plain when highlightEnd is 0.
            if (tempValue <= highlightEnd && highlightEnd > 0) {
                dividerPaint.setColor(dividerLightColor);
            } else {
                dividerPaint.setColor(dividerColor);
            }

            // The tick index sets the style: every tenth step gets a tall tick with its value
            // drawn 10 px above, every fifth a medium tick, the rest a short one; e.g. with scale
            // 5, value 50 is index 10.
            long tempIndex = (long) (tempValue / scale);

            if (tempIndex % 10 == 0) {
                canvas.drawLine(location, 0, location, -divider10Height, dividerPaint);
                canvas.drawText(tempValue + "", location, -divider10Height - 10, textPaint);
            } else if (tempIndex % 5 == 0) {
                canvas.drawLine(location, 0, location, -divider5Height, dividerPaint);
            } else {
                canvas.drawLine(location, 0, location, -dividerHeight, dividerPaint);
            }

            location -= dividerLength;
            tempValue -= scale;
        }

        // draw right divider
        location = dividerLength;
        // Right loop starts one step above startValue so that tick is not drawn twice, and it
        // stops past the right edge or above maxValue.
        tempValue = (long) (startValue + scale);
        while (tempValue >= 0) {

            if (Math.abs(location) > getMeasuredWidth()/2 || tempValue > maxValue) {
                break;
            }

            if (tempValue <= highlightEnd) {
                dividerPaint.setColor(dividerLightColor);
            } else {
                dividerPaint.setColor(dividerColor);
            }

            long tempIndex = (long) (tempValue / scale);

            if (tempIndex % 10 == 0) {
                canvas.drawLine(location, 0, location, -divider10Height, dividerPaint);
                canvas.drawText(tempValue + "", location, -divider10Height - 10, textPaint);
            } else if (tempIndex % 5 == 0) {
                canvas.drawLine(location, 0, location, -divider5Height, dividerPaint);
            } else {
                canvas.drawLine(location, 0, location, -dividerHeight, dividerPaint);
            }

            location += dividerLength;
            tempValue += scale;
        }

        canvas.restore();
    }

    /**
     * 绘制中间指示器（位置固定）
     * @param canvas    绘制目标
     */
    private void drawCenterMark(Canvas canvas) {
        canvas.save();
        canvas.translate(getMeasuredWidth()/2, getMeasuredHeight());
        // The mark is always at the horizontal center, so the ticks scroll beneath a fixed
        // pointer.
        canvas.drawLine(0,0,0,-markHeight,markPaint);
        canvas.restore();
    }

    /**
     * 对外提供api，用于设置刻度尺的规则
     * @param value     刻度尺当前展示的实际数值
     * @param scale     刻度尺刻度的变化精度
     * @param maxValue  刻度尺刻度的最大值
     * @param highlightEnd 刻度尺高亮线停止的位置
     */
    public void setRules(double value, double scale, double maxValue, double highlightEnd) {
        // Values are stored as given, without clamping to 0..maxValue; only a redraw is requested
        // and no listener is notified.
        this.currentValue = value;
        this.scale = scale;
        this.maxValue = maxValue;
        this.highlightEnd = highlightEnd;
        invalidate();
    }

    /**
     * 对外提供api，用于以动画跳转到某个数值
     * @param value 想要跳转的刻度尺数字
     */
    public void scrollTo(double value) {
        // The pixel distance is truncated to int, but the exact value is passed along so
        // onScrollEnd lands on it; e.g. from 100 to 150 with scale 1 and dividerLength 10 asks for
        // 500 pixels.
        if (currentValue != value) {
            double target = valueToPixels(value - currentValue);
            touchHandler.animateTo((int) target, value);
        }
    }

    /**
     * 刻度尺切换的监听器
     */
    private OnRuleChangeListener ruleChangeListener;
    public void setOnRuleChangeListener(OnRuleChangeListener ruleChangeListener) {
        this.ruleChangeListener = ruleChangeListener;
    }

    /**
     * Pixels scrolled since the value last changed; positive means the content moved right, which
     * lowers the value.
     */
    private float scrollOffset = 0;

    @Override
    public void onScroll(float distance, boolean byUser) {

        scrollOffset += distance;

        if (Math.abs(scrollOffset) >= dividerLength/3) { // update once the accumulated offset reaches a third of a divider

            double newValue;
            // Subtracting turns rightward movement into a lower value; e.g. dividerLength 30
            // (threshold 10 px), scale 1 and an offset of 12 px lower the value by 0.4.
            double calculatedValue = currentValue - pixelsToValue(scrollOffset);

            // Clamped to 0..maxValue; the offset is still cleared below, so movement past either
            // end is discarded rather than building up.
            if (calculatedValue < 0) {
                newValue = 0;
            } else if (calculatedValue > maxValue) {
                newValue = maxValue;
            } else {
                newValue = calculatedValue;
            }

            // The listener hears only real changes, with end false; byUser reflects the handler's
            // dragging flag.
            if (currentValue != newValue) {
                currentValue = newValue;
                if (ruleChangeListener != null) {
                    ruleChangeListener.onRuleChanged(currentValue, byUser, false, false);
                }
                invalidate();
            }

            scrollOffset = 0;
        }
    }

    @Override
    public void onScrollEnd(Double abTarget, boolean byUser) {

        double calculatedValue;

        // Any partial offset below the update threshold is dropped here, and currentValue is
        // clamped to 0..maxValue.
        if (scrollOffset != 0) {
            scrollOffset = 0;
            calculatedValue = currentValue - pixelsToValue(scrollOffset);

            if (calculatedValue < 0) {
                currentValue = 0;
            } else if (calculatedValue > maxValue) {
                currentValue = maxValue;
            } else {
                currentValue = calculatedValue;
            }
        }

        // An animation target overrides whatever the scroll steps reached, since truncated pixel
        // steps can fall short of it.
        if (abTarget != null) {
            currentValue = abTarget;
        }

        // round to an integer and, when dragged by the user, snap to the nearest scale step
        currentValue = Math.round(currentValue);
        // Only user scrolls snap to a multiple of scale, and a remainder of exactly half rounds
        // down; e.g. with scale 5, 37 gives 35 and 38 gives 40.
        if (byUser) {
            long modValue = (long) (currentValue / scale);
            double remain = currentValue - modValue * scale;
            if (remain > scale/2) {
                currentValue = (long)((modValue + 1) * scale);
            } else {
                currentValue = (long)(modValue * scale);
            }
        }

        // Snapping can push past maxValue; e.g. maxValue 98 and scale 5 turn 98 into 100, which is
        // set back to 98 and reported with the last flag true.
        if (currentValue <= maxValue) {
            if (ruleChangeListener != null) {
                ruleChangeListener.onRuleChanged(currentValue, byUser, true, false);
            }
        } else {
            currentValue = maxValue;
            if (ruleChangeListener != null) {
                ruleChangeListener.onRuleChanged(currentValue, byUser, true, true);
            }
        }

        invalidate();

    }
}
