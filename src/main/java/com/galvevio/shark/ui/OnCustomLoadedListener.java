/*
 * Base for callbacks whose result models keep the payload under a data field. A success parses the
 * wrapped payload into the subclass's T and hands it to onSuccessLogic, while onStart and onFinish
 * show and hide an optional progress bar.
 */
package com.galvevio.shark.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;

import java.lang.reflect.ParameterizedType;

/**
 * 旧版接口回调: 应答的 data 包成 {"data": data} 解析为子类声明的 T (BaseListResult / BaseSingleResult),
 * 成功时交给 onSuccessLogic; 请求期间显示 loadingBar.
 */
public abstract class OnCustomLoadedListener<T> extends ApiCallback {

    /**
     * May be null when the two-argument constructor is used, which is why every use checks it
     * first.
     */
    private ProgressBar loadingBar;
    protected String tag;

    public OnCustomLoadedListener(ProgressBar loadingBar, Context context, String tag) {
        super(context);
        this.loadingBar = loadingBar;
        this.tag = tag;
    }

    public OnCustomLoadedListener(Context context, String tag) {
        this(null, context, tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(String msg, String data) {
        super.onSuccess(msg, data);
        // The cast needs the concrete subclass to extend this class directly with a type argument,
        // as BankCardsCallback does with BaseListResult<BankCard>.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        // Wrapping places the payload in the model's data field; e.g. {"bankCards":[...]} becomes
        // {"data":{"bankCards":[...]}} and fills BaseListResult.ListData.
        T result = JSON.parseObject("{\"data\":" + data + "}", type.getActualTypeArguments()[0]);
        onSuccessLogic(result);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    protected abstract void onSuccessLogic(T result);
}
