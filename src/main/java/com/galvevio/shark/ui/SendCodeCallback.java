package com.galvevio.shark.ui;

import android.content.Context;
import android.view.View;

import com.velrenor.xksdk.network.ApiCallback;

/**
 * 发送绑卡验证码的请求回调: 发送中显示进度, 发出后开始倒计时
 */
class SendCodeCallback extends ApiCallback {

    private YeePayBindCardActivity activity;

    SendCodeCallback(Context context, YeePayBindCardActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.sendCodeLoadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String msg, String data) {
        super.onSuccess(msg, data);
        activity.startCountdown();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.sendCodeLoadingBar.setVisibility(View.GONE);
    }
}
