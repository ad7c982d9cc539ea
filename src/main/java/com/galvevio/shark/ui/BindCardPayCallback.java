/*
 * Same flow as BindCardCallback, but for bind-and-pay: a success returns the order parsed from the
 * response instead of the card, under result code 2, so the caller can tell the two outcomes
 * apart.
 */
package com.galvevio.shark.ui;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.galvevio.shark.entity.Order;

/**
 * 绑卡并支付的请求回调: 成功后把订单带回 (resultCode 2)
 */
class BindCardPayCallback extends ApiCallback {

    private YeePayBindCardActivity activity;

    BindCardPayCallback(Context context, YeePayBindCardActivity activity) {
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
        // Reads the "order" key of data as an Order; if that key is missing, the extra is null.
        intent.putExtra(YeePayBindCardActivity.KEY_ORDER, JSON.parseObject(data).getObject("order", Order.class));
        activity.setResult(2, intent);
        activity.finish();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.progressHelper.dismiss();
    }
}
