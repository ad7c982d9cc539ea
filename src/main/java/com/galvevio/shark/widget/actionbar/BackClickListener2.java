/*
 * Finishes the activity passed at construction when the back button of AbView_t_t_t is clicked.
 */
package com.galvevio.shark.widget.actionbar;

import android.app.Activity;
import android.view.View;

/**
 * AbView_t_t_t 的返回按钮: 关闭所在页面
 */
class BackClickListener2 implements View.OnClickListener {

	private final Activity activity;

	BackClickListener2(AbView_t_t_t actionBar, Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
