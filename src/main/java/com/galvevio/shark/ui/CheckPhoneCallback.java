/*
 * After the number check succeeds, starts the second register step with the number captured at
 * construction.
 */
package com.galvevio.shark.ui;

import android.content.Context;
import android.content.Intent;

import com.velrenor.xksdk.network.ApiCallback;

/**
 * 注册第一步的号码检查: 号码可用时进入第二步
 */
class CheckPhoneCallback extends ApiCallback {

    private final Register1Activity activity;
    private final String phone;

    CheckPhoneCallback(Context context, Register1Activity activity, String phone) {
        super(context);
        this.activity = activity;
        // Kept from construction, so step two receives the number that was checked even if the
        // field was edited meanwhile.
        this.phone = phone;
    }

    @Override
    public void onSuccess(String msg, String data) {
        super.onSuccess(msg, data);
        Intent intent = new Intent(activity, Register2Activity.class);
        intent.putExtra(Register2Activity.PHONE_NUM_KEY, phone);
        // Started for a result under request code 1, so step two's setResult comes back to the
        // first step.
        activity.startActivityForResult(intent, 1);
    }
}
