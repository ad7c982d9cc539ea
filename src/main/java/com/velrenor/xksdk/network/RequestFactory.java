/*
 * Sends API calls through the app's Volley queue and reports them to an ApiCallback in a fixed
 * order. onStart runs before the request is queued, then onSuccess or onFailure, then onFinish
 * once. Parameters with null values are dropped, and the rest go in the query string for GET or in
 * the form for POST. The body is read as JSON whose error field must equal SUCCESS.
 */
package com.velrenor.xksdk.network;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.velrenor.xksdk.XkApplication;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建并发送接口请求. isPost 为 false 时参数拼在 URL 上用 GET 发送, 否则以表单 POST 发送.
 * 应答格式为 {"error":"0","msg":"...","data":{...}}, error 为 "0" 表示成功.
 */
public class RequestFactory {

    public static final String SUCCESS = "0";

    public static Request create(String url, Map<String, String> params, String tag, ApiCallback callback) {
        // This form always sends as POST.
        return create(url, params, true, tag, callback);
    }

    public static Request create(String url, Map<String, String> params, boolean isPost, String tag, final ApiCallback callback) {
        // A filtered copy, so {a=1, b=null} sends only a=1.
        final Map<String, String> values = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
        }

        String requestUrl = url;
        if (!isPost) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            requestUrl = builder.build().toString();
        }

        StringRequest request = new StringRequest(isPost ? Request.Method.POST : Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response, callback);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A missing networkResponse means no HTTP answer arrived, as on a timeout
                        // or with no connection, which gives NetError. Any HTTP answer that Volley
                        // rejects gives ServerError.
                        Error error = volleyError.networkResponse == null ? Error.NetError : Error.ServerError;
                        finish(callback, error, null, null, null);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return values;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The body is decoded as UTF-8 whatever charset the headers name.
                String body = new String(response.data, Charset.forName("UTF-8"));
                return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setTag(tag);
        request.setShouldCache(false);
        // A 15-second timeout with zero retries, so a slow server fails once as NetError and the
        // request is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));

        // onStart runs on the caller's thread before queuing, so it comes before any answer
        // callback.
        if (callback != null) {
            callback.onStart();
        }
        XkApplication.getInstance().getRequestQueue().add(request);
        return request;
    }

    private static void handleResponse(String response, ApiCallback callback) {
        String code;
        String msg;
        String data;
        try {
            JSONObject json = JSON.parseObject(response);
            code = json.getString("error");
            msg = json.getString("msg");
            // A missing or null data field becomes "{}", so {"error":"0","msg":"ok"} yields
            // onSuccess("ok", "{}").
            data = json.containsKey("data") && json.get("data") != null ? json.getString("data") : "{}";
        } catch (RuntimeException e) {
            finish(callback, Error.ParseError, null, null, null);
            return;
        }

        // A missing error field gives a null code, which fails this check and ends as DataError.
        if (SUCCESS.equals(code)) {
            if (callback != null) {
                callback.onSuccess(msg, data);
                callback.onFinish();
            }
        } else {
            finish(callback, Error.DataError, code, msg, data);
        }
    }

    /**
     * Shared failure path that calls onFailure and then onFinish, and is skipped entirely for a
     * null callback.
     */
    private static void finish(ApiCallback callback, Error error, String code, String msg, String data) {
        if (callback != null) {
            callback.onFailure(error, code, msg, data);
            callback.onFinish();
        }
    }
}
