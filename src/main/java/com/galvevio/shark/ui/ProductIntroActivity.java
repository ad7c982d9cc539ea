/*
 * Shows a product's introduction as three swipeable tabs: a native info page followed by
 * description and contract web pages. onCreate reads the ProductDetail extra first, because
 * building the fragments needs its serial for the two URLs, then sets up the toolbar and the
 * pager. The inner adapter serves the pre-built fragments by index and labels each tab from
 * tabTitles, while onResume and onPause report this page to Umeng analytics under logTag.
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
import com.galvevio.shark.api.ProductApi;
import com.galvevio.shark.entity.ProductDetail;
import com.galvevio.shark.fragment.ProductInfoFragment;
import com.galvevio.shark.fragment.ProductWebFragment;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

/**
 * 产品介绍：基本信息/项目描述/相关合同
 */
public class ProductIntroActivity extends BaseActivity {

    private static final String logTag = "ProductIntroActivity(产品介绍)";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private static final String[] tabTitles = {"基本信息", "项目描述", "相关合同"};
    /**
     * Indexed in step with tabTitles: the adapter takes its count from this array and its titles
     * from tabTitles by the same position, so both must keep the same length and order.
     */
    private Fragment[] fragments = new Fragment[3];
    private ProductDetail productDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_intro);
        // Must run before initFragments, which calls getSerial on the loaded detail; the intent is
        // expected to carry a ProductDetail under this key.
        loadIntentData();
        initToolbar();
        initFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visit is timed under the same tag.
        MobclickAgent.onPageStart(logTag);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(logTag);
        MobclickAgent.onPause(this);
    }

    private void loadIntentData() {
        productDetail = (ProductDetail) getIntent().getSerializableExtra("ProductDetail");
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("产品介绍", backClickListener);
    }

    private void initFragments() {
        ProductInfoFragment productInfoFragment = new ProductInfoFragment();
        Bundle infoBundle = new Bundle();
        // Passes the same object on under the same key the activity received it with.
        infoBundle.putSerializable("ProductDetail", productDetail);
        productInfoFragment.setArguments(infoBundle);
        fragments[0] = productInfoFragment;
        ProductWebFragment productDescFragment = new ProductWebFragment();
        Bundle descBundle = new Bundle();
        descBundle.putString("Title", "项目描述");
        descBundle.putString("Url", ProductApi.getDescriptionUrl(productDetail.getSerial()));
        productDescFragment.setArguments(descBundle);
        fragments[1] = productDescFragment;
        ProductWebFragment productContractFragment = new ProductWebFragment();
        Bundle contractBundle = new Bundle();
        contractBundle.putString("Title", "相关合同");
        contractBundle.putString("Url", ProductApi.getContractUrl(productDetail.getSerial()));
        productContractFragment.setArguments(contractBundle);
        fragments[2] = productContractFragment;
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With three pages, a limit of three keeps every page attached, so the web pages are not
        // torn down when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new IntroPagerAdapter());
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tabs are created from the adapter's pages, taking labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    class IntroPagerAdapter extends FragmentPagerAdapter {

        public IntroPagerAdapter() {
            // Fragments are managed by this activity's support fragment manager.
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initFragments rather than creating new ones per call.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

}
