/*
 * Polls the purchase result for the finish screen. While the order is still unpaid or overdue, it
 * asks the activity to schedule another query, which FinishRefreshHandler later runs. Any other
 * status fills the result layout.
 */
package com.galvevio.shark.ui;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.DateUtils;
import com.galvevio.shark.entity.PayResultObj;
import com.galvevio.shark.entity.PayResultOrder;

import java.util.Date;

/**
 * 购买完成信息的请求回调: 订单未支付时过一会儿再查, 否则填写完成页
 */
class FinishInfoCallback extends ApiCallback {

	private ProductFinishActivity activity;

	FinishInfoCallback(Context context, ProductFinishActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String msg, String data) {
		super.onSuccess(msg, data);
		PayResultOrder order = JSON.parseObject(data, PayResultObj.class).getOrder();
		String status = order.getStatus();
		// Returning here leaves orderLayout and the texts untouched until a later poll sees
		// another status.
		if ("STATUS_UNPAY".equals(status) || "STATUS_OVERDUE".equals(status)) {
			activity.scheduleRefresh();
			return;
		}

		// Only STATUS_PAID counts as success; every other status that reaches this line shows the
		// failure text.
		activity.paySuccessText.setText("STATUS_PAID".equals(status) ? "购买成功" : "购买失败");
		activity.orderLayout.setVisibility(View.VISIBLE);
		activity.productNameText.setText(order.getProduct().getName());
		// The term is a count of days, e.g. 30 shows as 30 followed by the day suffix.
		activity.timeLimitText.setText(order.getProduct().getTerm() + "天");
		activity.amountText.setTextWithDecimals(order.getAmount());
		activity.estimatedAmountText.setTextWithDecimals(order.getIncome());
		// The expiry date text keeps its laid-out value when the settlement time is null.
		if (order.getSettlementTime() != null) {
			activity.expireDateText.setText(DateUtils.formatDate(new Date(order.getSettlementTime())));
		}
		activity.awardTipText.setText(order.getPreferenceName());
	}
}
