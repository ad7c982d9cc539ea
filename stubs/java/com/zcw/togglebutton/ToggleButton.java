/*
 * Stand-in for the zcw ToggleButton (the library is not served by Maven Central; members under the
 * names the app calls): an on/off switch drawn as a track with a knob; a tap flips it and tells
 * the listener the new state, setToggleOn() and setToggleOff() set it on and off without telling.
 */
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

    private static final int ON_COLOR = Color.parseColor("#4EBB7F");
    private static final int OFF_COLOR = Color.parseColor("#DADBDA");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean toggleOn;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOn = !toggleOn;
                invalidate();
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    /**
     * Sets the switch on.
     */
    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    /**
     * Sets the switch off.
     */
    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        track.set(0, 0, width, height);
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float knobX = toggleOn ? width - radius : radius;
        canvas.drawCircle(knobX, radius, radius - 2, paint);
    }

    public interface OnToggleChanged {

        void onToggle(boolean on);
    }
}
