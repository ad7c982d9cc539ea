/*
 * Lists products in a ListView, loading them once in onCreate with a single request for page 1 and
 * a page size of Integer.MAX_VALUE, so every result arrives in one page. The adapter is bound to
 * the products list itself, so onSuccess clears and refills that list in place and then calls
 * notifyDataSetChanged instead of building a new adapter. The request is kept so that onDestroy
 * can cancel it if the screen closes before it completes.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;

import com.android.volley.Request;
import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.adapter.ProductAdapter;
import com.galvevio.shark.api.ProductApi;
import com.galvevio.shark.entity.Product;
import com.galvevio.shark.entity.Products;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 理财提佣产品列表
 */
public class CommissionProductActivity extends BaseActivity {

    private ListView listView;
    private ProductAdapter adapter;
    /**
     * Held only so onDestroy can cancel it; it stays null until loadProducts runs.
     */
    private Request request;

    /**
     * Shared with ProductAdapter; it must be changed in place, never reassigned, or the adapter
     * will not see the updates.
     */
    private List<Product> products = new ArrayList<>();

    private static final String pageName = "CommissionProductActivity(理财提佣)";

    /*----------------------------------------------------------------------------------------------
     |  生命周期
     -----------------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_product);

        initToolbar();
        // initListView must run before loadProducts so the adapter exists when results arrive.
        initListView();

        loadProducts();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (request != null) {
            request.cancel();
        }
    }

    /*----------------------------------------------------------------------------------------------
     |  初始化
     -----------------------------------------------------------------------------------------------*/
    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("理财提佣", backClickListener);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        adapter = new ProductAdapter(this, products);
        listView.setAdapter(adapter);
    }

    private void loadProducts() {
        request = ProductApi.getProducts(this, "home", null, null, 1, Integer.MAX_VALUE, "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();
                showDefaultLoading();
            }

            @Override
            public void onSuccess(String requestId, String result) {
                super.onSuccess(requestId, result);

                Products newProducts = JSON.parseObject(result, Products.class);

                // Cleared even when the response list is null, so the screen then shows an empty
                // list.
                products.clear();
                if (newProducts.getList() != null) {
                    products.addAll(newProducts.getList());
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }
}
