package com.galvevio.shark.ui;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.galvevio.shark.entity.SmsCodeObj;

/**
 * 发送验证码的回调: 发送中显示进度, 发送成功后开始重发倒计时
 */
class SendCodeCallback extends ApiCallback {

    private final Register2Activity register2Activity;

    SendCodeCallback(Context context, Register2Activity activity) {
        super(context);
        this.register2Activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        register2Activity.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String msg, String data) {
        super.onSuccess(msg, data);
        register2Activity.startCountdown(JSON.parseObject(data, SmsCodeObj.class).getCountdown());
    }

    @Override
    public void onFinish() {
        super.onFinish();
        register2Activity.loadingBar.setVisibility(View.GONE);
    }
}
