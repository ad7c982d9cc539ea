/*
 * Confirm handler for the hotline dialog.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galvevio.shark.widget.dialog.ConfirmDialog;

/**
 * 呼叫客服热线: 关闭对话框, 打开拨号
 */
class CallConfirmListener implements View.OnClickListener {

	private CustomerServiceActivity activity;
	private ConfirmDialog dialog;

	CallConfirmListener(CustomerServiceActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// ACTION_DIAL only opens the dialer with the number filled in, and the user still places
		// the call. hotLine is read at click time, not at construction.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.hotLine)));
	}
}
