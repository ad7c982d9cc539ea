/*
 * Pages through credit operations on the credit detail screen. Each response updates the total
 * credit text, then replaces or extends activity.operations as the pager says, stores the next
 * page number, and toggles the footer and empty image. onFinish ends both the refresh and the
 * load-more.
 */
package com.galvevio.shark.ui;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrenor.xksdk.network.ApiCallback;
import com.galvevio.shark.entity.CreditOperationPage;

/**
 * 掌币明细的加载回调: 显示掌币总数; 第一页替换列表, 之后的页追加, 记下下一页页码
 */
class CreditLoadCallback extends ApiCallback {

    private final CreditDetailActivity activity;

    CreditLoadCallback(Context context, CreditDetailActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String msg, String data) {
        super.onSuccess(msg, data);
        JSONObject result = JSON.parseObject(data);
        // The total comes from the "credit" key of every page, so a load-more also refreshes it.
        activity.integralText.setText(result.getString("credit"));
        CreditOperationPage pager = result.getObject("pager", CreditOperationPage.class);
        // The first page clears old rows and later pages append; e.g. 15 rows plus another page of
        // 15 shows 30.
        if (pager.isFirst()) {
            activity.operations.clear();
        }
        activity.operations.addAll(pager.getList());
        activity.currentPage = pager.getNextNumber();
        activity.listView.setFooterEnabled(pager.isNext());
        activity.adapter.notifyDataSetChanged();
        activity.emptyImage.setVisibility(activity.operations.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }
}
