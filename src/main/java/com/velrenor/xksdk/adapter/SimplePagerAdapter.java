package com.velrenor.xksdk.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 简单的 ViewPager 适配器, 子类只需实现 getCount 和 getView.
 */
public abstract class SimplePagerAdapter extends BasePagerAdapter {

    /**
     * 获取指定位置的页面视图, convertView 不为空时可复用
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public View getItemView(int position, View convertView, ViewGroup container) {
        return getView(position, convertView, container);
    }
}
