/*
 * Dismisses the confirm dialog when its cancel button is clicked; nothing else happens.
 */
package com.galvevio.shark.ui;

import android.app.Activity;
import android.view.View;

import com.galvevio.shark.widget.dialog.ConfirmDialog;

/**
 * 取消呼叫: 关闭对话框
 */
class CallCancelListener implements View.OnClickListener {

	private ConfirmDialog dialog;

	CallCancelListener(Activity activity, ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
