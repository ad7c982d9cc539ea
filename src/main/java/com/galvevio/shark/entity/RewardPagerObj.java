/*
 * Wraps a single RewardPager under the property pager, returned as stored, including null.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class RewardPagerObj extends BaseEntity {

    private RewardPager pager;

    public RewardPager getPager() {
        return pager;
    }

    public void setPager(RewardPager pager) {
        this.pager = pager;
    }
}
