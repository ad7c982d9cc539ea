/*
 * Receives the delayed requery message and reloads the finish info.
 */
package com.galvevio.shark.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 购买完成页的重查: 页面还在时重新获取完成信息
 */
class FinishRefreshHandler extends Handler {

	private ProductFinishActivity activity;

	FinishRefreshHandler(ProductFinishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The isActive check drops messages that arrive after the page stops being active, so no
		// reload runs for it.
		if (msg.what == 1 && activity.isActive) {
			activity.loadFinishInfo();
		}
	}
}
