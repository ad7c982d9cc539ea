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

public final class b extends View {

	private RectF e;	//背景区域

	private List<com.umeng.socialize.view.a.a.b> i;	//线段

	private int[] j;	//线段颜色

	private String m;	//文本

	private int a;	//尺寸

	private int b;	//宽度

	private int c;	//线段数量

	private int n;	//文本高度

	private int o;	//文本宽度

	private float d;	//圆角半径
	
	private int l;	//当前帧
	
	private Paint f;
	private Paint g;
	private Paint h;

	private boolean q;	//是否有文字

	private int p;	//角落空出来的地方
	
	private Handler k = new a_2(this);
	
	public b(Context context, int size, int bgColor, float bgAlpha,
					   float cornerRadius, int segmentWidth, int count, float segmentAlpha,
					   float outerCircleRatio, float innerCircleRatio, int fromColor, int toColor, String text,
					   float textSize, int textColor, float textAlpha, int padding, boolean showText) {

		super(context);
		this.p = padding;
		this.a(size, bgColor, bgAlpha, cornerRadius, segmentWidth, count,
				segmentAlpha, outerCircleRatio, innerCircleRatio, fromColor,
				toColor, text, textSize, textColor, textAlpha, showText);
	}

	private void a(int size, int bgColor, float bgAlpha,
					  float cornerRadius, int segmentWidth, int count, float segmentAlpha,
					  float outerCircleRatio, float innerCircleRatio, int fromColor, int toColor, String text,
					  float textSize, int textColor, float textAlpha, boolean showText) {

		if (text != null && text.length() != 0 && showText) //如果传入的文本不是null，不是空的就显示
			q = true;
		else q = false;

		this.a = size;
		this.c = count;
		this.d = cornerRadius;
		
		this.f = new Paint();
		this.f.setAntiAlias(true);
		this.f.setColor(bgColor);
		this.f.setAlpha( (int)(bgAlpha * 255) );

		this.g = new Paint();
		this.g.setAntiAlias(true);
		this.g.setStrokeWidth(segmentWidth);
		this.g.setStrokeCap(Paint.Cap.ROUND);

		if (text != null && text.length() != 0) {
			this.m = text;
			this.h = new Paint();
			this.h.setAntiAlias(true);
			this.h.setColor(textColor);
			this.h.setAlpha( (int)(textAlpha * 255) );
			this.h.setTextSize(textSize);

			Rect rect = new Rect();

			h.getTextBounds(text, 0, text.length(), rect);
			n = rect.bottom - rect.top;
			o = rect.right - rect.left;

		} else {
			p = 0;
		}
		
		//根据情况决定背景的大小
		if (q) {

			this.e = new RectF(0, 0, size + n + p, size + n + p);
			this.b = size + n + p;

		}else {

			this.e = new RectF(0, 0, size, size + n + p);
			this.b = size;
		}

		com.umeng.socialize.view.a.a.a_2 geom = new com.umeng.socialize.view.a.a.a_2(count);
		this.i = geom.a( size, (int)(size * outerCircleRatio),
				(int)(size * innerCircleRatio), count, this.b);
		
		this.j = geom.a(fromColor, toColor, count, (int)(255 * segmentAlpha) );
		
	}
	
	public void a(int frame) {
		this.l = frame;
		k.sendEmptyMessage(0);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (q) {
			setMeasuredDimension(a + n + p, a + n + p);
		}else {
			setMeasuredDimension(a, a + n + p);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawRoundRect(e, d, d, f);
		for (int i = 0; i < c; ++i) {
			com.umeng.socialize.view.a.a.b segment = this.i.get(i);

			int index = (l + i) % c;
			g.setColor(j[index]);

			canvas.drawLine(segment.a(), segment.b(), segment.c(), segment.d(), g);
		}

		//画文本
		if (m != null)
		canvas.drawText(m, b / 2 - o / 2, a, h);
		
	}
	
	private static class a_2 extends Handler {
		WeakReference<b> a;
		public a_2(b view) {
			this.a = new WeakReference<b>(view);
		}
		@Override
		public void handleMessage(Message msg) {
			b view = this.a.get();
			if( view != null ) {
				view.invalidate();
			}
		}
	}}
