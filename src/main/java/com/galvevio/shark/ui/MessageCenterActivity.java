/*
 * Shows two message lists in a ViewPager, with two tab labels and a sliding indicator beneath
 * them. initViews fills the fragment list with two MessageFragment instances and hands it to
 * FragmentAdapter. It then sizes the indicator to a quarter of the screen width and calls
 * onPageSelected(0) to set the initial tab state. Tapping a label moves the pager, and every page
 * change, swiped or tapped, runs onPageSelected, which recolours the labels and animates the
 * indicator. screenWidth must be read before onPageSelected runs, since every indicator position
 * is derived from it.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.fragment.MessageFragment;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.velrenor.xksdk.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private AbView_t_t_t titleBar;

    private TextView userMessageText;
    private TextView systemMessageText;

    private ViewPager viewPager;

    private View indicatorView;

    private int screenWidth;

    private FragmentAdapter adapter;

    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        initViews();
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

    private void initViews() {
        screenWidth = ScreenUtils.getScreenSize(this)[0];
        titleBar = (AbView_t_t_t) findViewById(R.id.abView);
        titleBar.setBackAction(this);
        userMessageText = (TextView) findViewById(R.id.userMessageText);
        userMessageText.setOnClickListener(this);
        systemMessageText = (TextView) findViewById(R.id.systemMessageText);
        systemMessageText.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(this);

        // Cleared so that the list holds exactly two pages in a fixed order. Index 0 is the first
        // tab and index 1 the second, matching both onClick and onPageSelected.
        fragments.clear();
        fragments.add(MessageFragment.newInstance("U"));
        fragments.add(MessageFragment.newInstance("S"));
        // Created only after both fragments are in the list, because getCount and getItem read
        // that list directly.
        adapter = new FragmentAdapter();
        viewPager.setAdapter(adapter);

        indicatorView = findViewById(R.id.indicatorView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorView.getLayoutParams();
        // Each tab spans half the screen, so a bar a quarter of the screen wide, centred in one
        // half, is offset by an eighth; a 1080 px screen gives a 270 px bar.
        params.width = screenWidth / 4;// 一半宽度的二分之一
        indicatorView.setLayoutParams(params);
        // Setting the adapter does not report the initial page to the listener, so the first tab's
        // colours and indicator position are applied by hand.
        onPageSelected(0);
    }

    @Override public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        ObjectAnimator animator = null;
        // Any position other than 0 is treated as the second tab.
        if (position == 0) {
            userMessageText.setTextColor(getResources().getColor(R.color.red));
            systemMessageText.setTextColor(getResources().getColor(R.color.black));
            // Integer arithmetic centres the bar in each half: 1080 / 8 = 135 for the first tab,
            // and 1080 * 5 / 8 = 675 (540 + 135) for the second; an odd width such as 1081
            // truncates to 135.
            animator = ObjectAnimator.ofFloat(indicatorView, "x", screenWidth / 8);
        } else {
            userMessageText.setTextColor(getResources().getColor(R.color.black));
            systemMessageText.setTextColor(getResources().getColor(R.color.red));
            animator = ObjectAnimator.ofFloat(indicatorView, "x", screenWidth * 5 / 8);
        }
        animator.setInterpolator(new DecelerateInterpolator());
        // setFrameDelay is a static setting, so the 3 ms frame delay applies to every animator of
        // this library, not only to this one.
        ObjectAnimator.setFrameDelay(3L);
        // Each selection builds a new single-value animator that starts from the bar's current x,
        // so a change made mid-animation continues from wherever the bar is.
        animator.setDuration(600L).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userMessageText:
                viewPager.setCurrentItem(0);
                break;
            case R.id.systemMessageText:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Both fragments come from the prepared list; getItem(int) returns the page fragment and getCount() the
     * page count.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
