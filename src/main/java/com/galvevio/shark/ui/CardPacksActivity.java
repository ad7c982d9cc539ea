/*
 * Shows two tabs, red packets and interest cards, each a CardPacksFragment that is told its kind
 * through the "Type" argument ("red" or "interest"). The fragments are created once in initTabs
 * and served by CardPagerAdapter by position, with titles taken from tabTitles at the same index,
 * so the two arrays must keep the same length and order. TabLayout is linked after the adapter is
 * set so it can build its tabs from the adapter's titles.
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
import com.galvevio.shark.fragment.CardPacksFragment;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

/**
 * 卡券、红包
 */
public class CardPacksActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private static final String[] tabTitles = { "红包", "利息卡" };
    /**
     * Indexed by page position, and getCount uses its length, so adding a tab needs a slot here
     * and a title in tabTitles.
     */
    private Fragment[] fragments = new Fragment[2];

    private static final String pageName = "CardPacksActivity(卡券包列表)";

    /*----------------------------------------------------------------------------------------------
     |  生命周期
     -----------------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardpacks);

        initToolbar();
        initTabs();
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

    /*----------------------------------------------------------------------------------------------
     |  初始化
     -----------------------------------------------------------------------------------------------*/
    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("卡券红包", backClickListener);
    }

    private void initTabs() {
        CardPacksFragment redFragment = new CardPacksFragment();
        Bundle redBundle = new Bundle();
        // The fragment reads its kind from this argument, so setArguments must be called before
        // the fragment is attached.
        redBundle.putString("Type", "red");
        redFragment.setArguments(redBundle);
        fragments[0] = redFragment;

        CardPacksFragment interestFragment = new CardPacksFragment();
        Bundle interestBundle = new Bundle();
        interestBundle.putString("Type", "interest");
        interestFragment.setArguments(interestBundle);
        fragments[1] = interestFragment;

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new CardPagerAdapter());

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Must follow setAdapter, since the tabs are built from the adapter's count and page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 卡券页面适配器
     */
    class CardPagerAdapter extends FragmentPagerAdapter {

        public CardPagerAdapter() {
            // Uses the activity's support FragmentManager; FragmentPagerAdapter keeps created
            // fragments there and can reuse them instead of calling getItem again, for example
            // after the activity is recreated.
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; the valid positions are 0 and 1.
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
