/*
 * Rebuilds the bank-card list from a response that OnCustomLoadedListener has already parsed into
 * BaseListResult, and shows the footer. onFinish stops the refresh and sets the empty image.
 */
package com.galvevio.shark.ui;

import android.content.Context;
import android.view.View;

import com.galvevio.shark.entity.BankCard;

/**
 * 银行卡列表的请求回调: 填充列表, 结束刷新, 没有银行卡时显示空图
 */
class BankCardsCallback extends OnCustomLoadedListener<BaseListResult<BankCard>> {

    private MyBankCardsActivity activity;

    BankCardsCallback(Context context, MyBankCardsActivity activity) {
        super(context, "MyBankCardsActivity");
        this.activity = activity;
    }

    @Override
    protected void onSuccessLogic(BaseListResult<BankCard> result) {
        activity.cards.clear();
        activity.cards.addAll(result.getData().getBankCards());
        activity.adapter.notifyDataSetChanged();
        activity.footerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.listView.stopRefresh();
        // Set in onFinish rather than in onSuccessLogic, so a failed request still updates the
        // image from whatever cards the list already holds.
        activity.emptyImage.setVisibility(activity.cards.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
