/*
 * Fills the product detail screen from one response. data is parsed once into a Product stored on
 * the activity, and again into a ProductDetailObj whose fields drive the visible texts. onFinish
 * stops the scroll view's refresh.
 */
package com.galvevio.shark.ui;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.galvevio.shark.entity.Product;
import com.galvevio.shark.entity.ProductDetail;
import com.galvevio.shark.entity.ProductDetailObj;

/**
 * 产品详情的请求回调: 填写详情页, 结束下拉刷新
 */
class ProductDetailCallback extends ApiCallback {

	private ProductDetailActivity activity;

	ProductDetailCallback(Context context, ProductDetailActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String msg, String data) {
		super.onSuccess(msg, data);
		// Read from the "product" key as a full Product, separate from the display model parsed on
		// the next line.
		activity.product = JSON.parseObject(data).getObject("product", Product.class);
		ProductDetail detail = JSON.parseObject(data, ProductDetailObj.class).getProduct();

		activity.productNameText.setText(detail.getName());
		activity.termText.setText(detail.getTerm() + "天");
		activity.buyCountText.setText(String.valueOf(detail.getNumberOfShoppers()));
		activity.interestText.setTextWithPercent(detail.getInterestRate());
		activity.extraInterestText.setTextWithPercent(detail.getBonusRate());
		activity.totalMoneyText.setTextWithInteger(detail.getTotalAmount());
		// The remaining amount is total minus sold, e.g. 1,000,000 total with 250,000 sold shows
		// 750,000.
		activity.buyMoneyText.setTextWithInteger(detail.getTotalAmount() - detail.getSoldAmount());
		activity.minMoneyText.setTextWithInteger(detail.getMinAmount());
		activity.productTagText.setText(detail.getProductTags());
		// The activity layout is hidden when the detail carries no activity object.
		activity.activityLayout.setVisibility(detail.getActivity() == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		activity.scrollView.stopRefresh();
	}
}
