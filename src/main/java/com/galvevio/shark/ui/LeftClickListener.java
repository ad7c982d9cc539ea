/*
 * Back button handler for the credit screen; it passes the activity itself to that activity's
 * finishActivity.
 */
package com.galvevio.shark.ui;

import android.view.View;

/**
 * 掌币兑换页面的左按钮: 返回上一页
 */
class LeftClickListener implements View.OnClickListener {

    private final CreditActivity activity;

    LeftClickListener(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishActivity(activity);
    }
}
