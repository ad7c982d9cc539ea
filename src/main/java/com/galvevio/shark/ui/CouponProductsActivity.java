/*
 * Lists the products a coupon can be used with; the coupon arrives in the launching intent under
 * "Coupon". onCreate reads the coupon first, because the next two steps both depend on it. The
 * toolbar title is chosen from the coupon's type. The coupon is then handed to a ProductsFragment
 * of type "reward" in the content frame. Analytics page-start and page-end calls bracket each
 * resume and pause.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.Coupon;
import com.galvevio.shark.fragment.ProductsFragment;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class CouponProductsActivity extends BaseActivity {

    private static final String PAGE_NAME = "CouponProductsActivity(卡券包产品列表页面)";

    /**
     * Set by readCoupon and used by both initToolbar and initFragment, so readCoupon must run
     * before them.
     */
    private Coupon coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon_products);
        readCoupon();
        initToolbar();
        initFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(CouponProductsActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(CouponProductsActivity.this);
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);

        // The title stays empty for any type other than 1 to 4. Types 1 and 2 share one title, so
        // type 2 shows the same title as type 1.
        String title = "";
        int type = coupon.getType();
        if (type == 4) {
            title = "红包提现";
        } else if (type == 1 || type == 2) {
            title = "利息卡使用";
        } else if (type == 3) {
            title = "代金券使用";
        }

        toolbar.setup(title, backClickListener);
    }

    private void readCoupon() {
        // The extra must be put into the intent under the same "Coupon" key and cast back to
        // Coupon.
        coupon = (Coupon) getIntent().getSerializableExtra("Coupon");
    }

    private void initFragment() {
        ProductsFragment fragment = new ProductsFragment();

        Bundle bundle = new Bundle();
        // The fragment receives the same coupon under the same "Coupon" key, together with the
        // type "reward".
        bundle.putSerializable("Coupon", coupon);
        bundle.putString("Type", "reward");
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commitAllowingStateLoss();
    }

}
