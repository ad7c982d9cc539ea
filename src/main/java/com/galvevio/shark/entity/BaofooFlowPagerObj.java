/*
 * Wraps one BaofooFlowPager in a BaseEntity; getPager is null until setPager runs.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class BaofooFlowPagerObj extends BaseEntity {

    private BaofooFlowPager pager;

    public BaofooFlowPager getPager() {
        return pager;
    }

    public void setPager(BaofooFlowPager pager) {
        this.pager = pager;
    }
}
