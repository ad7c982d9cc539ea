/*
 * A spinner view made of a rounded background, a ring of segments colored along a gradient, and an
 * optional text label. All geometry and paints are computed once in the constructor. The caller
 * animates the spinner by calling setFrame with successive values; each step shifts the colors by
 * one segment and schedules a redraw through a handler that holds the view weakly.
 */
package com.umeng.socialize.view.a.b;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

public final class SpinnerView extends View {

	private RectF backgroundRect;	//背景区域

	private List<com.umeng.socialize.view.a.a.Segment> segments;	//线段

	private int[] segmentColors;	//线段颜色

	private String text;	//文本

	private int size;	//尺寸

	private int width;	//宽度

	private int segmentCount;	//线段数量

	private int textHeight;	//文本高度

	private int textWidth;	//文本宽度

	private float cornerRadius;	//圆角半径
	
	private int frame;	//当前帧
	
	private Paint backgroundPaint;
	private Paint segmentPaint;
	private Paint textPaint;

	private boolean hasText;	//是否有文字

	private int padding;	//角落空出来的地方
	
	/**
	 * The handler is created with the view, so it posts to the looper of the thread that
	 * constructs the view, and setFrame can be called from another thread.
	 */
	private Handler handler = new InvalidateHandler(this);
	
	public SpinnerView(Context context, int size, int bgColor, float bgAlpha,
					   float cornerRadius, int segmentWidth, int count, float segmentAlpha,
					   float outerCircleRatio, float innerCircleRatio, int fromColor, int toColor, String text,
					   float textSize, int textColor, float textAlpha, int padding, boolean showText) {

		super(context);
		this.padding = padding;
		this.init(size, bgColor, bgAlpha, cornerRadius, segmentWidth, count,
				segmentAlpha, outerCircleRatio, innerCircleRatio, fromColor,
				toColor, text, textSize, textColor, textAlpha, showText);
	}

	private void init(int size, int bgColor, float bgAlpha,
					  float cornerRadius, int segmentWidth, int count, float segmentAlpha,
					  float outerCircleRatio, float innerCircleRatio, int fromColor, int toColor, String text,
					  float textSize, int textColor, float textAlpha, boolean showText) {

		// hasText needs non-empty text and showText, but it only decides the shape; onDraw draws
		// any non-empty text whatever showText is.
		if (text != null && text.length() != 0 && showText) //如果传入的文本不是null，不是空的就显示
			hasText = true;
		else hasText = false;

		this.size = size;
		this.segmentCount = count;
		this.cornerRadius = cornerRadius;
		
		this.backgroundPaint = new Paint();
		this.backgroundPaint.setAntiAlias(true);
		this.backgroundPaint.setColor(bgColor);
		// Alpha arguments are fractions from 0 to 1 scaled to 0-255, so 0.5 gives 127.
		this.backgroundPaint.setAlpha( (int)(bgAlpha * 255) );

		this.segmentPaint = new Paint();
		this.segmentPaint.setAntiAlias(true);
		this.segmentPaint.setStrokeWidth(segmentWidth);
		this.segmentPaint.setStrokeCap(Paint.Cap.ROUND);

		if (text != null && text.length() != 0) {
			this.text = text;
			this.textPaint = new Paint();
			this.textPaint.setAntiAlias(true);
			this.textPaint.setColor(textColor);
			this.textPaint.setAlpha( (int)(textAlpha * 255) );
			this.textPaint.setTextSize(textSize);

			Rect rect = new Rect();

			textPaint.getTextBounds(text, 0, text.length(), rect);
			textHeight = rect.bottom - rect.top;
			textWidth = rect.right - rect.left;

		} else {
			// Without text the padding drops to zero and textHeight stays 0, so the view measures
			// size by size.
			padding = 0;
		}
		
		//根据情况决定背景的大小
		if (hasText) {

			// With text shown, the background is a square of size + textHeight + padding, and
			// width widens to match so the ring stays horizontally centered.
			this.backgroundRect = new RectF(0, 0, size + textHeight + padding, size + textHeight + padding);
			this.width = size + textHeight + padding;

		}else {

			// With text but showText false, the view is size wide and still tall enough for the
			// text below the ring.
			this.backgroundRect = new RectF(0, 0, size, size + textHeight + padding);
			this.width = size;
		}

		com.umeng.socialize.view.a.a.SegmentGeometry geom = new com.umeng.socialize.view.a.a.SegmentGeometry(count);
		// The ring is centered horizontally in width and vertically within the top size pixels,
		// and the hole sizes are fractions of size.
		this.segments = geom.createSegments( size, (int)(size * outerCircleRatio),
				(int)(size * innerCircleRatio), count, this.width);
		
		this.segmentColors = geom.createColors(fromColor, toColor, count, (int)(255 * segmentAlpha) );
		
	}
	
	public void setFrame(int frame) {
		this.frame = frame;
		handler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (hasText) {
			// The measure specs are ignored; the size is fixed by the constructor arguments.
			setMeasuredDimension(size + textHeight + padding, size + textHeight + padding);
		}else {
			setMeasuredDimension(size, size + textHeight + padding);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
		for (int i = 0; i < segmentCount; ++i) {
			com.umeng.socialize.view.a.a.Segment segment = this.segments.get(i);

			// Segment i takes color (frame + i) mod count, so raising frame by 1 moves every color
			// back by one segment. With 8 segments and frame 3, segment 0 shows color 3.
			int index = (frame + i) % segmentCount;
			segmentPaint.setColor(segmentColors[index]);

			canvas.drawLine(segment.getStartX(), segment.getStartY(), segment.getEndX(), segment.getEndY(), segmentPaint);
		}

		//画文本
		if (text != null)
		canvas.drawText(text, width / 2 - textWidth / 2, size, textPaint);
		
	}
	
	private static class InvalidateHandler extends Handler {
		WeakReference<SpinnerView> view;
		public InvalidateHandler(SpinnerView view) {
			this.view = new WeakReference<SpinnerView>(view);
		}
		@Override
		public void handleMessage(Message msg) {
			SpinnerView view = this.view.get();
			// The weak reference lets a detached view be collected while messages are pending, and
			// a collected view is skipped.
			if( view != null ) {
				view.invalidate();
			}
		}
	}}
