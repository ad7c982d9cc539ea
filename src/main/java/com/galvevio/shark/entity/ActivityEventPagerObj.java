/*
 * Wraps a single ActivityEventPager in a BaseEntity under the field pager. getPager returns null
 * until setPager has been called.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class ActivityEventPagerObj extends BaseEntity {

    private ActivityEventPager pager;

    public ActivityEventPager getPager() {
        return pager;
    }

    public void setPager(ActivityEventPager pager) {
        this.pager = pager;
    }
}
