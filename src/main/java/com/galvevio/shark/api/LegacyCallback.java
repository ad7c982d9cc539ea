/*
 * Wraps an old-style ApiCallback so the new calls can feed it. Success data is parsed as a JSON
 * object, run through convert and handed on with the same message. Start, failure and finish go
 * straight through. Subclasses override convert to reshape the data, or override event methods to
 * chain requests.
 */
package com.galvevio.shark.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.Error;

/**
 * 旧版接口的回调转接: 新接口应答的 data 转成旧版回调读取的格式后交给它, 其余事件原样转交
 */
class LegacyCallback extends ApiCallback {

    private final ApiCallback callback;

    LegacyCallback(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * 把新接口的 data 转成旧版回调读取的 JSON
     */
    String convert(JSONObject data) {
        // The default only re-serialises the parsed object, so unconverted data reaches the
        // wrapped callback with the same fields.
        return data.toJSONString();
    }

    @Override
    public void onStart() {
        callback.onStart();
    }

    @Override
    public void onSuccess(String msg, String data) {
        callback.onSuccess(msg, convert(JSON.parseObject(data)));
    }

    @Override
    public void onFailure(Error error, String code, String msg, String data) {
        // Failure data is passed on raw; convert runs only on success.
        callback.onFailure(error, code, msg, data);
    }

    @Override
    public void onFinish() {
        callback.onFinish();
    }
}
