/*
 * Adapts a ViewPager to views built by subclasses. Views of removed pages wait in a queue, and the
 * oldest one is handed back to getItemView as convertView when a page is created. The key object
 * of each page is its view.
 */
package com.velrenor.xksdk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * ViewPager 适配器基类. 子类在 getItemView 中创建或复用页面视图, 移除的页面视图留作复用;
 * notifyDataSetChanged 时全部页面重新生成.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    /** 可复用的页面视图 */
    private final LinkedList<View> recycledViews = new LinkedList<>();

    /**
     * 获取指定位置的页面视图, convertView 不为空时可复用
     */
    public abstract View getItemView(int position, View convertView, ViewGroup container);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll returns null when no view is queued, and getItemView must then build a new view.
        View view = getItemView(position, recycledViews.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
        // and those destroyed views refill the recycle queue.
        return POSITION_NONE;
    }
}
