/*
 * Completes registration once the server accepts it.
 */
package com.galvevio.shark.ui;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.galvevio.shark.entity.User;

/**
 * 注册的回调: 保存注册的用户, 结束注册流程
 */
class RegisterCallback extends ApiCallback {

    private final Register2Activity activity;

    RegisterCallback(Context context, Register2Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String msg, String data) {
        super.onSuccess(msg, data);
        // The user parsed from data is saved to the session before the server's msg is shown and
        // the screen closes.
        activity.userSession.saveUser(JSON.parseObject(data, User.class));
        activity.showMessage(msg);
        // Result code 1 reports the successful registration to the screen that started this one.
        activity.setResult(1);
        activity.finish();
    }
}
