/*
 * Serves a fixed list of ready-made Views as ViewPager pages. Each page's key object is the View
 * itself. A page is added to the container when instantiated and removed when destroyed, so the
 * same View can be added again later.
 */
package com.galvevio.shark.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        return addPage(container, position);
    }

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages.
        return views != null && views.size() > 0 ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This works because addPage returns the View itself as the key object.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    public View addPage(ViewGroup container, int position) {

        // A View can have only one parent, so it must first have been removed by destroyItem
        // before it is added again here.
        container.addView(views.get(position));
        return views.get(position);
    }

    /**
     * 返回POSITION_NONE，数据刷新时页面会被重新创建
     */
    @Override
    public int getItemPosition(Object object) {

        return PagerAdapter.POSITION_NONE;

    }
}
