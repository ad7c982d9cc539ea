/*
 * Passes the click to the credit activity's finishToRoot.
 */
package com.galvevio.shark.ui;

import android.view.View;

/**
 * 掌币兑换页面的右按钮: 关闭兑换的所有页面, 回到第一页
 */
class RightClickListener2 implements View.OnClickListener {

    private final CreditActivity activity;

    RightClickListener2(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishToRoot();
    }
}
