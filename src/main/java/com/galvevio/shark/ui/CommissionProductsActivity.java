/*
 * Shows a commission product list by placing a ProductsFragment, given the type "commission", in
 * the activity's content frame under a toolbar that uses the base class's back listener. onCreate
 * sets the layout before building the toolbar and fragment, so the toolbar and frame views can be
 * found. onResume and onPause pair page-start and page-end analytics calls under one page name.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.fragment.ProductsFragment;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class CommissionProductsActivity extends BaseActivity {

    /**
     * One name is used for both onPageStart and onPageEnd, so the two analytics calls refer to the
     * same page.
     */
    private static final String PAGE_NAME = "CommissionProductsActivity(佣金产品列表页面)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_commission_products);
        initToolbar();
        initFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(CommissionProductsActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(CommissionProductsActivity.this);
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("理财提佣", backClickListener);
    }

    private void initFragment() {
        ProductsFragment fragment = new ProductsFragment();

        Bundle bundle = new Bundle();
        // ProductsFragment reads this "Type" argument; this screen sends "commission" and the
        // coupon screen sends "reward".
        bundle.putString("Type", "commission");
        fragment.setArguments(bundle);

        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commitAllowingStateLoss();
    }

}
