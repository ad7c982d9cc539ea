/*
 * Sizes an ImageView to a fixed aspect ratio: the width comes from the parent's measure spec and
 * the height is derived from the scaleHeight/scaleWidth ratio, which is set from XML attributes or
 * the setters.
 */
package com.norvavel.scaleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

	/**
	 * Width and height parts of the ratio; both default to 1, which gives a square view when no
	 * attributes are set.
	 */
	private float scaleWidth = 1;
	private float scaleHeight = 1;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ScaleResources.ScaleStyleable.ScaleView);
		scaleWidth = typedArray.getFloat(ScaleResources.ScaleStyleable.ScaleView_scaleWidth, 1f);
		scaleHeight = typedArray.getFloat(ScaleResources.ScaleStyleable.ScaleView_scaleHeight, 1f);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		// The spec mode is ignored, so the size is used as given. For example, width 1080 with a
		// 16:9 ratio gives 1080*9/16 = 607.5, truncated to 607.
		setMeasuredDimension(screenWidth, (int) (screenWidth * scaleHeight / scaleWidth));
	}

	public float getScaleWidth() {
		return scaleWidth;
	}

	/**
	 * Only stores the value; the new ratio applies at the next measure pass.
	 */
	public void setScaleWidth(float scaleWidth) {
		this.scaleWidth = scaleWidth;
	}

	public float getScaleHeight() {
		return scaleHeight;
	}

	public void setScaleHeight(float scaleHeight) {
		this.scaleHeight = scaleHeight;
	}

}
