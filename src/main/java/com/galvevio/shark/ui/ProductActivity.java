/*
 * Shows one product, fetched by the "Serial" intent extra, inside a ProductDetailFragment that
 * also receives an optional Coupon from the intent. The ToolbarActivity base drives it: initViews
 * reads the extras, loadData shows the loading page and sends the request in initToolbar, and
 * onSuccess stores the product and sets its name as the toolbar title. After success or failure
 * onFinish asks the base to update the content fragment, and createContentFragment packs the
 * current product and coupon into the fragment's arguments.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.ProductApi;
import com.galvevio.shark.entity.Coupon;
import com.galvevio.shark.entity.ProductDetail;
import com.galvevio.shark.entity.ProductDetailObj;
import com.galvevio.shark.fragment.ProductDetailFragment;
import com.galvevio.shark.fragment.base.RefreshFragment;
import com.galvevio.shark.ui.base.ToolbarActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

/**
 * 商品明细界面
 */
public class ProductActivity extends ToolbarActivity{

    private String serial;
    /**
     * Null until the request succeeds; then passed to the fragment.
     */
    private ProductDetail product;
    /**
     * Optional; read as a Serializable extra and forwarded unchanged to the fragment.
     */
    private Coupon coupon;

    private Request request;

    //数据
    @Override
    protected void initViews() {
        super.initViews();
        serial = getIntent().getStringExtra("Serial");
        coupon = (Coupon) getIntent().getSerializableExtra("Coupon");
    }

    //状态栏
    @Override
    protected void setupToolbar(XToolbar toolbar) {

        //状态栏的颜色
        StatusBarUtils.setColor(this, ContextCompat.getColor(this,R.color.colorPrimaryDark));
        toolbar.setup("", backClickListener);
    }

    //明细内容
    @Override
    protected RefreshFragment createContentFragment() {
        RefreshFragment fragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ProductDetail", product);
        bundle.putSerializable("Coupon", coupon);
        fragment.setArguments(bundle);
        return fragment;
    }

    //数据加载
    @Override
    public void loadData() {
        // The loading page is shown before initToolbar sends the product request.
        showLoadingPage(1);
        initToolbar();
    }

    @Override
    public void onRetry() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(request != null) {
            request.cancel();
        }
    }

    //请求商品具体数据
    private void initToolbar(){

        request = ProductApi.getProduct(this, serial, "", new ApiCallback(this) {

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                // Success is reported to the base before the product is parsed.
                onRequestFinished(true);

                product = JSON.parseObject(data, ProductDetailObj.class).getProduct();

                toolbar.setTitle(product.getName());//标题更新
            }

            @Override
            public void onFailure(com.velrenor.xksdk.network.Error error, String code, String message, String data) {
                super.onFailure(error, code, message, data);
                // On failure product keeps its previous value, so the fragment gets that value,
                // null on the first load.
                onRequestFinished(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after either outcome, so the content fragment is updated once per request.
                updateContentFragment();//界面更新
            }
        });
    }
}
