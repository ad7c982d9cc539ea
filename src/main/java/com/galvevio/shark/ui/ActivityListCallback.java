package com.galvevio.shark.ui;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.galvevio.shark.entity.ActivityObj;
import com.galvevio.shark.entity.ActivityPage;

/**
 * 活动中心的加载回调: 第一页替换列表, 之后的页追加, 记下下一页页码
 */
class ActivityListCallback extends ApiCallback {

    private final ActivityCenterActivity activity;

    ActivityListCallback(Context context, ActivityCenterActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String msg, String data) {
        super.onSuccess(msg, data);
        ActivityPage pager = JSON.parseObject(data, ActivityObj.class).getPager();
        if (pager.isFirst()) {
            activity.activities.clear();
        }
        activity.activities.addAll(pager.getList());
        activity.page = pager.getNextNumber();
        activity.listView.setFooterEnabled(pager.isNext());
        activity.adapter.notifyDataSetChanged();
        activity.emptyImage.setVisibility(activity.activities.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }
}
