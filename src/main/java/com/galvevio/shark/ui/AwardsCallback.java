/*
 * Fills the invite-award screen's withdrawal list from a single unpaged response and toggles the
 * empty image; onFinish stops only the refresh, since this list has no load-more.
 */
package com.galvevio.shark.ui;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.galvevio.shark.entity.InviteAwardPaidObj;

/**
 * 邀请奖励流水的加载回调: 替换整个列表
 */
class AwardsCallback extends ApiCallback {

    private final InviteAwardActivity activity;

    AwardsCallback(Context context, InviteAwardActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String msg, String data) {
        super.onSuccess(msg, data);
        // Cleared before adding, so a repeated refresh shows the latest records once instead of
        // duplicating them.
        activity.withdrawals.clear();
        activity.withdrawals.addAll(JSON.parseObject(data, InviteAwardPaidObj.class).getWithdrawalList());
        activity.awardAdapter.notifyDataSetChanged();
        // Decided after the list is rebuilt, so an empty reply shows the image.
        activity.emptyImage.setVisibility(activity.withdrawals.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.listView.stopRefresh();
    }
}
