/*
 * Footer for pull-up-to-load: an inflated layout whose height is driven from outside, holding a
 * LoadingView whose arc tracks pull progress and which spins while loading. The owning list sets
 * height, progress and state as the user drags and releases; state changes here only start or stop
 * the spin.
 */
package com.norvavel.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

public class XFooterView extends LinearLayout {

	private LoadingView loadingView;
	/**
	 * Starts at NORMAL; setState compares against it to skip repeated transitions.
	 */
	private STATE state = STATE.NORMAL;
	private View contentView;
	private final int animationDuration = 1000;
	/**
	 * One endless, linear 0-359 degree rotation about the view's center, one second per turn,
	 * reused for every LOADING state.
	 */
	private Animation rotateAnimation;

	public enum STATE {
		NORMAL, READY, LOADING
	}

	public XFooterView(Context context) {
		super(context);
		initView();
	}

	public XFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		rotateAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(animationDuration);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);

		contentView = LayoutInflater.from(getContext()).inflate(XListResources.LayoutIds.xlistview_footer, null);
		// Height 0 keeps the footer collapsed until setViewHeight grows it.
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		loadingView = (LoadingView) contentView.findViewById(XListResources.WidgetIds.loadingView);
	}

	public void setProgress(float progress) {
		// Only the upper end is clamped, so a pull beyond the ready height still shows at most the
		// full 315-degree arc.
		progress = progress > 1f ? 1f : progress;
		loadingView.setProgress(progress);
	}

	public void setState(STATE state) {
		// Returning early means a repeated LOADING call does not restart the spin.
		if (state == this.state) {
			return;
		}
		switch (state) {
		case NORMAL:
			loadingView.clearAnimation();
			break;
		case READY:
			loadingView.clearAnimation();
			break;
		case LOADING:
			loadingView.clearAnimation();// 用于重复开始动画
			loadingView.startAnimation(rotateAnimation);
			break;
		default:
			break;
		}
		this.state = state;
	}

	public void setViewHeight(int viewHeight) {
		// Negative heights, which a shrinking drag can produce, are clamped to 0.
		viewHeight = viewHeight >= 0 ? viewHeight : 0;
		// The cast holds because initView added contentView with LinearLayout params.
		LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
		layoutParams.height = viewHeight;
		contentView.setLayoutParams(layoutParams);
	}

	public int getViewHeight() {
		// Reads the requested height from the layout params rather than the measured height, so it
		// reflects setViewHeight immediately.
		return contentView.getLayoutParams().height;
	}

	public int getReadyHeight() {
		// Pixel threshold past which a pull counts as ready; the dimension is truncated to int.
		return (int) getResources().getDimension(XListResources.DimenIds.xlistview_footer_height);
	}

}
