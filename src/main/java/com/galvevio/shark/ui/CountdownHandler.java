package com.galvevio.shark.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 重发验证码倒计时: 每秒一条消息, 数到 0 时恢复重发按钮
 */
class CountdownHandler extends Handler {

    private final Register2Activity register2Activity;

    CountdownHandler(Register2Activity activity) {
        this.register2Activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            register2Activity.countdown -= 1;
            if (register2Activity.countdown > 0) {
                register2Activity.scheduleTick();
                register2Activity.updateSendCodeButton(false);
            } else {
                register2Activity.updateSendCodeButton(true);
            }
        }
    }
}
