/*
 * Shows a loading bar and starts a countdown for one of two pages while a verification-code
 * request runs: the bar appears on start, hides on finish, and the countdown begins on success.
 * The constructor used decides which page this callback drives.
 */
package com.galvevio.shark.ui;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.galvevio.shark.entity.SmsCodeObj;

/**
 * 发送验证码的请求回调: 发送中显示进度, 发出后开始倒计时
 */
class SendCodeCallback extends ApiCallback {

    private YeePayBindCardActivity activity;
    private Register2Activity register2Activity;

    SendCodeCallback(Context context, YeePayBindCardActivity activity) {
        super(context);
        this.activity = activity;
    }

    SendCodeCallback(Context context, Register2Activity activity) {
        super(context);
        this.register2Activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only one target field is set. A non-null register page takes priority, and otherwise the
        // bind-card page from the other constructor is used.
        if (register2Activity != null) {
            register2Activity.loadingBar.setVisibility(View.VISIBLE);
        } else {
            activity.sendCodeLoadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(String msg, String data) {
        super.onSuccess(msg, data);
        if (register2Activity != null) {
            // The register page reads its countdown length from the response data, parsed as JSON
            // into SmsCodeObj. The bind-card page starts its own countdown with no value from the
            // server.
            register2Activity.startCountdown(JSON.parseObject(data, SmsCodeObj.class).getCountdown());
        } else {
            activity.startCountdown();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (register2Activity != null) {
            register2Activity.loadingBar.setVisibility(View.GONE);
        } else {
            activity.sendCodeLoadingBar.setVisibility(View.GONE);
        }
    }
}
