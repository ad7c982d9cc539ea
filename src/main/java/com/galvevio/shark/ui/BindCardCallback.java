/*
 * Drives the bind-card request for the bind-card activity. The progress helper is shown on start
 * and dismissed on finish, and a success returns the activity's bankCard with result code 1 before
 * closing the activity.
 */
package com.galvevio.shark.ui;

import android.content.Context;
import android.content.Intent;

import com.velrenor.xksdk.network.ApiCallback;

/**
 * 绑卡的请求回调: 成功后把银行卡带回 (resultCode 1)
 */
class BindCardCallback extends ApiCallback {

    private YeePayBindCardActivity activity;

    BindCardCallback(Context context, YeePayBindCardActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.progressHelper.show();
    }

    @Override
    public void onSuccess(String msg, String data) {
        super.onSuccess(msg, data);
        Intent intent = new Intent();
        // The card comes from the activity's own field, not from data, so the caller receives
        // whatever that field holds at success time.
        intent.putExtra(MyBankCardsActivity.EXTRA_BANKCARD, activity.bankCard);
        activity.setResult(1, intent);
        activity.finish();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.progressHelper.dismiss();
    }
}
