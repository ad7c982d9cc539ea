/*
 * Closes the share dialog on every share outcome and shows a toast only when sharing succeeded.
 */
package com.galvevio.shark.ui;

import android.app.Activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velrenor.xksdk.util.ToastUtils;
import com.galvevio.shark.widget.dialog.ShareDialog;

/**
 * 购买完成页分享的结果: 关闭分享对话框, 分享成功时提示
 */
class ShareCallback implements UMShareListener {

	private Activity activity;
	private ShareDialog dialog;

	ShareCallback(Activity activity, ShareDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {
		// Error and cancel also dismiss, so the dialog does not stay open after any of the three
		// results.
		dialog.dismiss();
		ToastUtils.show(activity, "分享成功");
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable throwable) {
		dialog.dismiss();
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		dialog.dismiss();
	}
}
