package com.galvevio.shark.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 重发验证码的倒计时: 每秒一次, 减到 0 时按钮恢复可用
 */
class CountdownHandler extends Handler {

    private YeePayBindCardActivity activity;

    CountdownHandler(YeePayBindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (activity.remainingSeconds > 0) {
                activity.remainingSeconds--;
            }
            if (activity.remainingSeconds > 0) {
                activity.updateSendCodeButton(false);
                activity.scheduleCountdownTick();
            } else {
                activity.updateSendCodeButton(true);
            }
        }
    }
}
