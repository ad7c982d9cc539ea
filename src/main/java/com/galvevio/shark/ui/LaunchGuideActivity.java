/*
 * Shows a three-page swipeable introduction with a circle indicator. Tapping the image on the last
 * page saves the guide version in SplashStorage, opens MainActivity and ends the guide. The pages
 * are built by a SimplePagerAdapter that takes images and background colours from two parallel
 * arrays indexed by position.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrenor.xksdk.adapter.SimplePagerAdapter;
import com.umeng.message.PushAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.user.SplashStorage;
import com.galvevio.shark.utils.StatusBarUtils;

import pers.medusa.circleindicator.CircleIndicator;

/**
 * 启动指导界面
 */

public class LaunchGuideActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private CircleIndicator circleIndicator;
    /**
     * The length of this array sets the page count through getCount.
     */
    private int[] guideImages = new int[]{R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3};
    /**
     * Indexed with the same position as guideImages, so it needs at least as many entries. All
     * three colours are currently identical.
     */
    private int[] guideBackgroundColors = new int[]{Color.parseColor("#eef3f6"), Color.parseColor("#eef3f6"),
            Color.parseColor("#eef3f6")};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_guide);
        StatusBarUtils.setTranslucentStatusBar(this);
        initViews();

        // Push start is also called on this screen, as it is in LaunchActivity.
        PushAgent.getInstance(this).onAppStart();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // pagerAdapter is a field initializer, so it already exists when onCreate reaches this
        // line even though it is declared further down.
        viewPager.setAdapter(pagerAdapter);
        circleIndicator = (CircleIndicator) findViewById(R.id.circleIndicator);
        circleIndicator.setViewPager(viewPager);
    }

    /**
     * viewPager适配器
     */
    SimplePagerAdapter pagerAdapter = new SimplePagerAdapter() {

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            ViewHolder vh;
            // A recycled view reuses the holder kept in its tag, which avoids another
            // findViewById.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_launch_guide_viewpager, null);
                vh = new ViewHolder();
                vh.guideImage = (ImageView) convertView.findViewById(R.id.guideImage);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.guideImage.setImageResource(guideImages[position]);
            vh.guideImage.setBackgroundColor(guideBackgroundColors[position]);
            // With three images, only position 2 gets the click listener; earlier pages are left
            // by swiping.
            if (getCount() - 1 == position) {
                vh.guideImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The saved version goes into the same SplashStorage that LaunchActivity
                        // checks with shouldShowGuide.
                        new SplashStorage(LaunchGuideActivity.this).saveGuideVersion();
                        Intent intent = new Intent(LaunchGuideActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the guide from the back stack, so Back from
                        // MainActivity does not return to it.
                        finish();
                    }
                });
            }

            return convertView;
        }

        class ViewHolder {
            ImageView guideImage;
        }
    };
}
