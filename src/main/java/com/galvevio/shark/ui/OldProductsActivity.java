/*
 * Shows past products in two swipeable tabs, each a ProductsFragment told which list to show
 * through a "Type" argument, either "honour" or "soldout". The fragments array and TAB_TITLES are
 * index-aligned: position 0 pairs the first title with the honour fragment, and position 1 pairs
 * the second title with the soldout fragment. initTabs fills the array before the adapter is
 * attached, and the TabLayout takes its tab labels from the adapter's page titles.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.fragment.ProductsFragment;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class OldProductsActivity extends BaseActivity {

    private static final String PAGE_NAME = "OldProductsActivity(往期产品)";

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Sized 2 in onCreate to match TAB_TITLES; getItem reads from it, so it must be filled before
     * setAdapter.
     */
    private Fragment[] fragments;
    private static final String[] TAB_TITLES = {"已还款", "已售完"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldproducts);

        fragments = new Fragment[2];

        initToolbar();
        initTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        //设置状态栏
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("往期产品", backClickListener);
    }

    /**
     * 初始化Tabs
     */
    private void initTabs() {
        //已还款
        ProductsFragment honourFragment = new ProductsFragment();
        Bundle honourBundle = new Bundle();
        // The fragment gets its list type from the "Type" argument, and arguments survive fragment
        // recreation.
        honourBundle.putString("Type", "honour");
        honourFragment.setArguments(honourBundle);
        fragments[0] = honourFragment;

        //已售完
        ProductsFragment soldoutFragment = new ProductsFragment();
        Bundle soldoutBundle = new Bundle();
        soldoutBundle.putString("Type", "soldout");
        soldoutFragment.setArguments(soldoutBundle);
        fragments[1] = soldoutFragment;

        //加载到ViewPager中
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ProductsPagerAdapter());

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // setupWithViewPager builds the tabs from getPageTitle and keeps tab selection and page
        // swipes in sync.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 产品Fragment适配器
     */
    class ProductsPagerAdapter extends FragmentPagerAdapter {

        public ProductsPagerAdapter() {
            // Uses the activity's support fragment manager, which then owns the two page
            // fragments.
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentPagerAdapter calls this only when the manager
            // has no fragment yet for that position.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 index the same slots as fragments, so the titles line up with the
            // pages.
            return TAB_TITLES[position];
        }

    }

}
