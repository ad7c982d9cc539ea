package com.velrenor.xksdk.network;

import android.content.Context;

import com.velrenor.xksdk.util.ToastUtils;

/**
 * 接口回调. 请求前 onStart, 成功 onSuccess(提示信息, data 的 JSON), 失败 onFailure(种类, 错误码, 提示信息, data 的 JSON),
 * 最后 onFinish. 默认的失败处理提示错误信息; onApi* 随对应的 on* 一起触发.
 */
public abstract class ApiCallback {

    protected Context context;

    public ApiCallback(Context context) {
        this.context = context;
    }

    public void onStart() {
        onApiStart();
    }

    public void onSuccess(String msg, String data) {
        onApiSuccess(msg, data);
    }

    public void onFailure(Error error, String code, String msg, String data) {
        onError(error, code, msg, data);
    }

    public void onError(Error error, String code, String msg, String data) {
        if (context != null && msg != null && msg.length() > 0) {
            ToastUtils.show(context, msg);
        }
    }

    public void onFinish() {
        onApiFinish();
    }

    public void onApiStart() {
    }

    public void onApiSuccess(String msg, String data) {
    }

    public void onApiFinish() {
    }
}
