/*
 * Fills the asset detail header from one response and rebuilds the contract list; the product
 * serial is kept on the activity.
 */
package com.galvevio.shark.ui;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.DateUtils;
import com.galvevio.shark.entity.InvestmentDetail;
import com.galvevio.shark.entity.InvestmentDetailObj;

import java.util.Date;

/**
 * 资产详情的加载回调: 填写头部的资产信息, 列出相关合同
 */
class ProtocolLoadCallback extends ApiCallback {

    private final AssetDetailActivity activity;

    ProtocolLoadCallback(Context context, AssetDetailActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String msg, String data) {
        super.onSuccess(msg, data);
        InvestmentDetail detail = JSON.parseObject(data, InvestmentDetailObj.class).getInvestment();
        // Saved on the activity rather than shown.
        activity.serial = detail.getProduct().getSerial();
        activity.productNameText.setText(detail.getProduct().getName());
        // The dates are passed to new Date as epoch milliseconds, then formatted.
        activity.buyDateText.setText(DateUtils.formatDate(new Date(detail.getOrder().getPurchaseDate())));
        activity.bankNameText.setText(detail.getOrder().getBankName());
        activity.statusText.setText(detail.getStatusStr());
        activity.endDateText.setText(DateUtils.formatDate(new Date(detail.getExpiredDate())));
        // The principal shows as a whole number, and the income shows with decimals.
        activity.moneyText.setTextWithInteger(detail.getAmount());
        activity.incomeText.setTextWithDecimals(detail.getIncome());

        // Replacing rather than appending keeps a reload from duplicating contracts.
        activity.protocols.clear();
        activity.protocols.addAll(detail.getProtocols());
        activity.adapter.notifyDataSetChanged();
    }
}
