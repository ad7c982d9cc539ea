/*
 * Rebuilds the red-money list from a BaseListResult, records the load time, and sets the empty
 * image when the request ends.
 */
package com.galvevio.shark.ui;

import android.content.Context;
import android.view.View;

import com.galvevio.shark.entity.RedMoney;

import java.util.Date;

/**
 * 可用红包列表的请求回调: 填充列表, 结束刷新, 没有红包时显示空图
 */
class RedMoneyListCallback extends OnCustomLoadedListener<BaseListResult<RedMoney>> {

	private SelectRedMoneyActivity activity;

	RedMoneyListCallback(Context context, SelectRedMoneyActivity activity) {
		super(context, "SelectRedMoneyActivity");
		this.activity = activity;
	}

	@Override
	protected void onSuccessLogic(BaseListResult<RedMoney> result) {
		// now is set to the time of this load before the rows change and the adapter is notified.
		activity.now = new Date();
		activity.redMoneyList.clear();
		activity.redMoneyList.addAll(result.getData().getRedMoneys());
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		activity.listView.stopRefresh();
		// Decided in onFinish, so a failed load still shows the image according to the list as it
		// stands.
		activity.emptyImage.setVisibility(activity.redMoneyList.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
