/*
 * One handler class serves two screens. The constructor used decides whether ticks drive
 * Register2Activity's countdown or the bind-card activity's remainingSeconds. Each tick either
 * schedules the next one and keeps the send button disabled, or re-enables the button.
 */
package com.galvevio.shark.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 重发验证码的倒计时: 每秒一次, 减到 0 时按钮恢复可用
 */
class CountdownHandler extends Handler {

    private YeePayBindCardActivity activity;
    private Register2Activity register2Activity;

    CountdownHandler(YeePayBindCardActivity activity) {
        this.activity = activity;
    }

    CountdownHandler(Register2Activity activity) {
        this.register2Activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Register mode decrements before testing, so a countdown that starts at 60 re-enables the
        // button on the tick that reaches 0, after 60 ticks.
        if (msg.what == 1 && register2Activity != null) {
            register2Activity.countdown -= 1;
            if (register2Activity.countdown > 0) {
                register2Activity.scheduleTick();
                register2Activity.updateSendCodeButton(false);
            } else {
                register2Activity.updateSendCodeButton(true);
            }
        } else if (msg.what == 1) {
            // The guard keeps remainingSeconds from going below 0 if a tick arrives after the
            // countdown has ended.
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
