/*
 * Wraps one InvestmentPager in a BaseEntity; getPager is null until setPager has been called.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class InvestmentPagerObj extends BaseEntity {

    private InvestmentPager pager;

    public InvestmentPager getPager() {
        return pager;
    }

    public void setPager(InvestmentPager pager) {
        this.pager = pager;
    }
}
