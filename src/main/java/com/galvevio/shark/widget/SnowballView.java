/*
 * Carousel of a product's snowball stages, with a risk indicator. setPeriods copies the caller's
 * periods, appends an end-marked copy of the last one, and jumps to the last real stage. setValue
 * stores an amount that getItemView compares against each stage's level limits to show the
 * interest and bonus rate reached. The ViewPager scales pages with ScalePageTransformer and
 * reports each selected page, including the appended end page, to the listener; tapping a page
 * card selects it.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.clipviewpager.ScalePageTransformer;
import com.velrenor.xksdk.adapter.BasePagerAdapter;
import com.velrenor.xksdk.util.ScreenUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.SnowBallPeriod;
import com.galvevio.shark.entity.SnowBallPeriodLevel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 雪球图
 */

public class SnowballView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    public interface SnowballPeriodListener {

        void onPeriodSelected(SnowBallPeriod period);
    }

    private ViewPager viewPager;
    private RiskView riskView;

    /**
     * List owned by this view that backs the adapter; after setPeriods it always ends with the
     * synthetic end period.
     */
    private List<SnowBallPeriod> periods = new ArrayList<>();

    private SnowballPagerAdapter adapter;

    /**
     * Amount compared with level limits; it is 0 until setValue is called, so until then only
     * levels with a limit of 0 or less apply.
     */
    private double currentValue;

    private SnowballPeriodListener listener;

    /**
     * 阶段页面适配器
     */
    class SnowballPagerAdapter extends BasePagerAdapter {

        /**
         * One formatter per adapter; the minimum of one fraction digit turns 0.125 into 12.5%
         * rather than 12%.
         */
        NumberFormat percentFormat = NumberFormat.getPercentInstance();

        public SnowballPagerAdapter() {
            percentFormat.setMinimumFractionDigits(1);
        }

        @Override
        public int getCount() {
            return periods.size();
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            PeriodViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_pager_product_interestper_snow, null);
                holder = new PeriodViewHolder();
                holder.layoutView = convertView.findViewById(R.id.layout);
                holder.stepText = (TextView) convertView.findViewById(R.id.stepText);
                holder.interestText = (TextView) convertView.findViewById(R.id.interestPerText);
                holder.extraInterestText = (TextView) convertView.findViewById(R.id.extraInterestPerText);
                // The holder is stored as the view's tag so recycled views skip the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (PeriodViewHolder) convertView.getTag();
            }

            SnowBallPeriod period = periods.get(position);

            // Pages are numbered from 1, so the appended end page gets the number after the last
            // real stage.
            holder.stepText.setText(String.format("P%d阶段", position + 1));

            double interestPer = 0, extraInterestPer = 0;
            List<SnowBallPeriodLevel> levels = period.getLevel();
            // Levels are scanned in list order, and every level whose limit is at or below
            // currentValue overwrites the rates, so the last such level wins. With limits 0, 10000
            // and 50000 and a value of 20000, the second level's rates are shown. If no level is
            // reached, both rates stay 0.
            for (int i = 0; i < levels.size(); i++) {
                SnowBallPeriodLevel level = levels.get(i);
                double limit = level.getLimit();
                if (currentValue >= limit) {
                    interestPer = level.getInterestRate();
                    extraInterestPer = level.getBonusRate();
                }
            }

            SpannableStringBuilder spannable = new SpannableStringBuilder(percentFormat.format(interestPer));
            // Resizes only the last character, the percent sign in locales that put it last, to
            // 16sp.
            spannable.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getContext(), 16)),
                    spannable.length() - 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.interestText.setText(spannable);

            if (extraInterestPer != 0) {
                holder.extraInterestText.setVisibility(VISIBLE);
                holder.extraInterestText.setText("+" + percentFormat.format(extraInterestPer));
            } else {
                // A zero bonus makes the view INVISIBLE rather than GONE, so the card layout keeps
                // its space.
                holder.extraInterestText.setVisibility(INVISIBLE);
            }

            holder.layoutView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the captured position, so tapping a card scrolls the pager to that
                    // card.
                    viewPager.setCurrentItem(position);
                }
            });

            return convertView;
        }

        class PeriodViewHolder {
            View layoutView;
            TextView stepText;
            TextView interestText;
            TextView extraInterestText;
        }
    }

    public SnowballView(Context context) {
        super(context);
        initView();
    }

    public SnowballView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SnowballView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_product_interestper_snow, this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setPageTransformer(true, new ScalePageTransformer());
        viewPager.addOnPageChangeListener(this);

        int[] screenSize = ScreenUtils.getScreenSize(getContext());

        adapter = new SnowballPagerAdapter();
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one built while swiping.
        viewPager.setOffscreenPageLimit(3);
        // One third of the screen width of padding on each side leaves the middle third of the
        // screen width for each page.
        viewPager.setPadding(screenSize[0] / 3, 0, screenSize[0] / 3, 0);

        riskView = (RiskView) findViewById(R.id.riskView);
    }

    public void setPeriods(List<SnowBallPeriod> periods, String riskLevel) {
        this.periods.clear();
        // Expects a non-empty list, because the last element is read directly below without a
        // check.
        this.periods.addAll(periods);

        // 末尾追加一个标记为结束的Period副本
        SnowBallPeriod lastPeriod = periods.get(periods.size() - 1);
        // The end page takes the last stage's levels and duration and differs from it only in its
        // end flag.
        SnowBallPeriod endPeriod = new SnowBallPeriod();
        endPeriod.setLevel(lastPeriod.getLevel());
        endPeriod.setPeriodDuration(lastPeriod.getPeriodDuration());
        endPeriod.setEnd(true);
        this.periods.add(endPeriod);

        adapter.notifyDataSetChanged();
        // After the append the size is at least 2, so size - 2 is the index of the last real
        // stage. With three stages the list holds four, and the pager opens on index 2.
        int currentItem = this.periods.size();
        if (currentItem > 1) {
            currentItem = currentItem - 2;
            viewPager.setCurrentItem(currentItem);
        }

        riskView.setRiskLevel(riskLevel, false);
    }

    public void setValue(double value) {
        this.currentValue = value;
        // getItemView reads currentValue, so the adapter is notified to render the rates again.
        adapter.notifyDataSetChanged();
    }

    public SnowBallPeriod getCurrentSnowBallPeriod() {
        // May return the appended end period when that page is selected.
        return periods.get(viewPager.getCurrentItem());
    }

    public void setOnProductInterestPerSnowballListener(SnowballPeriodListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            // The index maps directly into periods, so selecting the last page reports the
            // end-marked copy.
            SnowBallPeriod period = periods.get(position);
            listener.onPeriodSelected(period);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
