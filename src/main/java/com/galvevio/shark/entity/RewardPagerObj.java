package com.galvevio.shark.entity;

import com.velrenor.xksdk.model.BaseEntity;

public class RewardPagerObj extends BaseEntity {

    private RewardPager pager;

    public RewardPager getPager() {
        return pager;
    }

    public void setPager(RewardPager pager) {
        this.pager = pager;
    }
}
