package com.galvevio.shark.entity;

import com.velrenor.xksdk.model.BaseEntity;

public class ActivityEventPagerObj extends BaseEntity {

    private ActivityEventPager pager;

    public ActivityEventPager getPager() {
        return pager;
    }

    public void setPager(ActivityEventPager pager) {
        this.pager = pager;
    }
}
