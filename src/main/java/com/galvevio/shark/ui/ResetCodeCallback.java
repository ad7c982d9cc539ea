/*
 * Once the reset code request succeeds, opens the password update screen in forgot mode.
 */
package com.galvevio.shark.ui;

import android.content.Context;
import android.content.Intent;

import com.velrenor.xksdk.network.ApiCallback;

/**
 * 找回密码的验证码已发出: 进入重置密码页面 (验证码不再重发)
 */
class ResetCodeCallback extends ApiCallback {

    private final ForgotPwdActivity activity;
    private final String phone;

    ResetCodeCallback(Context context, ForgotPwdActivity activity, String phone) {
        super(context);
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onSuccess(String msg, String data) {
        super.onSuccess(msg, data);
        Intent intent = new Intent(activity, UpdatePwdActivity.class);
        intent.putExtra(UpdatePwdActivity.EXTRA_TITLE, "忘记密码");
        intent.putExtra(UpdatePwdActivity.EXTRA_PHONE_NUM, phone);
        // Forget mode is on, authentication is off, and send-now is off, since this screen has
        // already requested the code.
        intent.putExtra(UpdatePwdActivity.EXTRA_IS_FORGET, true);
        intent.putExtra(UpdatePwdActivity.EXTRA_IS_AUTHEN, false);
        intent.putExtra(UpdatePwdActivity.EXTRA_IS_SEND_NOW, false);
        // Started under request code 1, so the update screen's result returns to the
        // forgot-password screen.
        activity.startActivityForResult(intent, 1);
    }
}
