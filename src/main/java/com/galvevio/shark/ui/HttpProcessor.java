/*
 * Older-style callback adapter: it turns the library's string success into a typed onSuccess(T),
 * and its failure into onFailure with a numeric code.
 */
package com.galvevio.shark.ui;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.Error;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 旧版接口回调: 把应答的 data 解析成 T 交给 onSuccess(T), 失败时交给 onFailure(错误码, 提示信息)
 */
public abstract class HttpProcessor<T> extends ApiCallback {

    public HttpProcessor(Context context) {
        super(context);
    }

    public abstract void onSuccess(T obj);

    /**
     * 失败处理, 由子类提示
     */
    public void onFailure(int errcode, String errmsg) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(String msg, String data) {
        super.onSuccess(msg, data);
        // T 取自匿名子类声明的类型参数, 未声明时按原样的 JSON 值交出
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            // For an anonymous new HttpProcessor<User>(ctx) {...}, type argument 0 is User, so
            // data is bound straight to a User.
            onSuccess((T) JSON.parseObject(data, ((ParameterizedType) superclass).getActualTypeArguments()[0]));
        } else {
            onSuccess((T) JSON.parse(data));
        }
    }

    @Override
    public void onFailure(Error error, String code, String msg, String data) {
        int errcode;
        try {
            // Non-numeric or null codes become -1; e.g. "1002" gives 1002, while "E01" gives -1.
            errcode = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            errcode = -1;
        }
        onFailure(errcode, msg);
    }
}
