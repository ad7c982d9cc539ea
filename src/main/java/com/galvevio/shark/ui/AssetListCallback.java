/*
 * Loads one page of asset records into the asset screen's shared list. Each successful response
 * either restarts or extends activity.assets, stores the next page number for the following
 * request, and updates the footer, adapter and empty image. onFinish ends whichever pull gesture
 * started the request.
 */
package com.galvevio.shark.ui;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.galvevio.shark.entity.AssetIntroObj;
import com.galvevio.shark.entity.AssetIntroPager;

/**
 * 资产明细的加载回调: 第一页替换列表, 之后的页追加, 记下下一页页码
 */
class AssetListCallback extends ApiCallback {

    private final AssetActivity activity;

    AssetListCallback(Context context, AssetActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String msg, String data) {
        super.onSuccess(msg, data);
        AssetIntroPager pager = JSON.parseObject(data, AssetIntroObj.class).getPager();
        // The server marks page one, so a pull-to-refresh wipes old rows while load-more keeps
        // them; e.g. loading page 1 and then page 2, 10 rows each, leaves 20 rows.
        if (pager.isFirst()) {
            activity.assets.clear();
        }
        activity.assets.addAll(pager.getList());
        // Stored on the activity so its next load-more asks for this page.
        activity.page = pager.getNextNumber();
        // The footer is enabled only while the pager reports more pages.
        activity.listView.setFooterEnabled(pager.isNext());
        activity.adapter.notifyDataSetChanged();
        activity.emptyImage.setVisibility(activity.assets.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Both are stopped because either a refresh or a load-more may have started this request.
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }
}
