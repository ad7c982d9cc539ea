/*
 * Opens the add-bank-card screen under request code 1, so the result returns to whichever activity
 * constructed this listener.
 */
package com.galvevio.shark.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 我的银行卡标题栏右侧按钮: 添加银行卡 (请求码 1)
 */
class RightClickListener implements View.OnClickListener {

    private Activity activity;

    RightClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, AddBankcardActivity.class), 1);
    }
}
