/*
 * Draws a progress arc, an open stroked circle segment that starts at the top and sweeps clockwise
 * in proportion to progress. Color, stroke width and progress are read from XML attributes and can
 * be changed at runtime through setters that repaint the view.
 */
package com.norvavel.xlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {

	private int circleColor;
	private float arcWidth;
	/**
	 * Fraction of the arc to draw. A value of 1 sweeps 315 degrees rather than a full circle, and
	 * values outside 0..1 are not clamped here.
	 */
	private float progress;
	/**
	 * Built once in the constructor; the setters update this same Paint, so onDraw allocates no
	 * paint.
	 */
	private Paint paint;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		int defaultCircleColor = Color.parseColor("#00b2fa");
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, XListResources.XListStyleable.LoadingView);
			progress = typedArray.getFloat(XListResources.XListStyleable.LoadingView_loadingView_progress, 0f);
			arcWidth = typedArray.getFloat(XListResources.XListStyleable.LoadingView_loadingView_arcWidth, 3f);
			circleColor = typedArray.getColor(XListResources.XListStyleable.LoadingView_loadingView_circleColor,
					defaultCircleColor);
			typedArray.recycle();
		} else {
			// Without attributes, the same values as the attribute fallbacks are used: progress 0,
			// stroke 3 and the default color.
			progress = 0f;
			arcWidth = 3f;
			circleColor = defaultCircleColor;
		}
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(circleColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(arcWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// The arc's bounding square has side min(width, height) minus two stroke widths and is
		// centered. For example, 100x80 with stroke 3 gives side 74, left 13 and top 3, so the
		// rect is (13, 3, 87, 77).
		float radius = Math.min(width, height) - arcWidth * 2f;
		float rectLeft = (width - radius) / 2f;
		float rectTop = (height - radius) / 2f;
		// 270 degrees is twelve o'clock and a positive sweep runs clockwise, so progress 0.5 draws
		// 157.5 degrees from the top; useCenter false keeps the arc open.
		canvas.drawArc(new RectF(rectLeft, rectTop, canvas.getWidth() - rectLeft, canvas.getHeight() - rectTop), 270f,
				progress * 315f, false, paint);
	}

	public void setProgress(float progress) {
		this.progress = progress;
		// invalidate schedules onDraw so the new value shows.
		invalidate();
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
		paint.setColor(this.circleColor);
		invalidate();
	}

	public void setArcWidth(float arcWidth) {
		this.arcWidth = arcWidth;
		paint.setStrokeWidth(arcWidth);
		invalidate();
	}

}
