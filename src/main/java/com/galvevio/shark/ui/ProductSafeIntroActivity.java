/*
 * Shows a "安全保障" page for a product by hosting a ProductWebFragment that gets the title and the
 * URL from the intent's "Url" extra. onCreate reads the extra, sets up a back toolbar, then puts
 * the fragment into contentFrame.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.fragment.ProductWebFragment;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

/**
 * 安全保障
 * <p/>
 * 接收 产品URL
 */
public class ProductSafeIntroActivity extends BaseActivity {

    private String productUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_safe_intro);

        loadIntentData();
        initToolbar();
        initFragment();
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

    private void loadIntentData() {
        // Null when the extra is missing; it is passed on to the fragment unchanged.
        productUrl = getIntent().getStringExtra("Url");
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolBar = (XToolbar) findViewById(R.id.toolbar);
        toolBar.setup("安全保障", backClickListener);
    }

    private void initFragment() {
        ProductWebFragment webFragment = new ProductWebFragment();
        Bundle args = new Bundle();
        args.putString("Title", "安全保障");
        args.putString("Url", productUrl);
        webFragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace puts in a new fragment each time onCreate runs, and commitAllowingStateLoss
        // avoids an exception if state was already saved.
        transaction.replace(R.id.contentFrame, webFragment).commitAllowingStateLoss();
    }

}
