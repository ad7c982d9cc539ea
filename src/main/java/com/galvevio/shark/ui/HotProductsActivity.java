/*
 * Hosts a FinanceFragment as a stand-alone hot-products screen under this activity's own toolbar
 * and reports resume and pause to analytics.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.fragment.FinanceFragment;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

/**
 * 热销产品
 */
public class HotProductsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hot_products);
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

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        ((XToolbar) findViewById(R.id.toolbar))
                .setup("热卖产品", backClickListener);
    }

    private void initFragment() {
        FinanceFragment fragment = new FinanceFragment();

        Bundle bundle = new Bundle();
        // Passed as false because this activity sets up its own XToolbar in initToolbar.
        bundle.putBoolean("IsShowToolbar", false);

        fragment.setArguments(bundle);

        // Replaces whatever is in contentFrame. commitAllowingStateLoss lets the commit go through
        // without throwing even if the activity's state has already been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentFrame, fragment)
                .commitAllowingStateLoss();
    }

}
