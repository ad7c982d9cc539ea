/*
 * Header for pull-to-refresh: an inflated layout added at height 0, whose height and arc progress
 * are set by the owning list during a drag, and whose LoadingView spins while in REFRESHING.
 * setState only toggles the spin and skips repeated states. setStyle lets callers recolor the
 * background and arc.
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

@SuppressWarnings("SameParameterValue")
public class XHeaderView extends LinearLayout {

	private LoadingView loadingView;
	/**
	 * Compared in setState so that setting the current state again does nothing.
	 */
	private STATE state = STATE.NORMAL;
	private View contentView;
	private final int animationDuration = 1000;
	/**
	 * Endless linear rotation around the view's center, one turn per second, shared by every
	 * REFRESHING period.
	 */
	private Animation rotateAnimation;

	public enum STATE {
		NORMAL, READY, REFRESHING
	}

	public XHeaderView(Context context) {
		super(context);
		initView();
	}

	public XHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		rotateAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(animationDuration);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);

		contentView = LayoutInflater.from(getContext()).inflate(XListResources.LayoutIds.xlistview_header, null);
		// Zero height hides the header until a drag enlarges it.
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		loadingView = (LoadingView) contentView.findViewById(XListResources.WidgetIds.loadingView);
	}

	public void setProgress(float progress) {
		// Values above 1 become 1, so pulling past the ready height keeps the arc at its
		// 315-degree maximum.
		progress = progress > 1f ? 1f : progress;
		loadingView.setProgress(progress);
	}

	public void setState(STATE state) {
		// Prevents a second REFRESHING call from restarting the running rotation.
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
		case REFRESHING:
			loadingView.clearAnimation();// 用于重复开始动画
			loadingView.startAnimation(rotateAnimation);
			break;
		default:
			break;
		}
		this.state = state;
	}

	public void setViewHeight(int viewHeight) {
		// Clamps to 0, since a drag delta added to the current height can go negative.
		viewHeight = viewHeight >= 0 ? viewHeight : 0;
		// Safe to cast, since initView attached contentView with LinearLayout params.
		LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
		layoutParams.height = viewHeight;
		contentView.setLayoutParams(layoutParams);
	}

	public int getViewHeight() {
		// Uses the layout-param height, which setViewHeight updates at once, not the last measured
		// height.
		return contentView.getLayoutParams().height;
	}

	public int getReadyHeight() {
		// Height at which a pull becomes READY, converted to whole pixels by truncation.
		return (int) getResources().getDimension(XListResources.DimenIds.xlistview_header_height);
	}

	/**
	 * Sets the content background from a resource and recolors the arc, which repaints immediately
	 * through LoadingView.setCircleColor.
	 */
	public void setStyle(int selectorResId, int circleColor) {
		contentView.setBackgroundResource(selectorResId);
		loadingView.setCircleColor(circleColor);
	}

}
