package com.galvevio.shark.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvevio.shark.gesture.GestureLockManager;

/**
 * 屏幕亮灭广播接收者, 屏幕关闭时加手势锁
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            GestureLockManager.getInstance().lock(context);
        }
    }
}
