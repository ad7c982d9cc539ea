/*
 * Static pass-through to RequestFactory.create with the same arguments, where the four-argument
 * form sends as POST.
 */
package com.velrenor.xksdk.network;

import com.android.volley.Request;

import java.util.Map;

/**
 * 与 RequestFactory.create 相同, 供旧接口类调用.
 */
public class RequestHelper {

    public static Request request(String url, Map<String, String> params, String tag, ApiCallback callback) {
        return RequestFactory.create(url, params, tag, callback);
    }

    public static Request request(String url, Map<String, String> params, boolean isPost, String tag, ApiCallback callback) {
        return RequestFactory.create(url, params, isPost, tag, callback);
    }
}
