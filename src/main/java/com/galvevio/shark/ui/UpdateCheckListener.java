/*
 * Reports a manual update check by toast: a note when no newer version exists and the error text
 * on failure. Start and end do nothing.
 */
package com.galvevio.shark.ui;

import android.app.Activity;

import com.velrenor.xksdk.util.ToastUtils;
import com.galvevio.shark.gesture.AppUpdateManager;

/**
 * 手动检查更新的结果提示
 */
class UpdateCheckListener implements AppUpdateManager.UpdateCallback {

    private Activity activity;

    UpdateCheckListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onVersionChecked(Boolean hasVersion) {
        // When a newer version exists, nothing is shown here.
        if (!hasVersion) {
            ToastUtils.show(activity, "此版本已经是最新版本");
        }
    }

    @Override
    public void onFailure(String error) {
        ToastUtils.show(activity, error);
    }

    @Override
    public void onEnd() {
    }
}
