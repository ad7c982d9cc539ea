/*
 * Wraps a PrizeRecordPager with two int values, a prize type and a delivery flag. The pager is
 * held by reference and is null until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class PrizeRecordPagerObj extends BaseEntity {

    private int type; // 奖品类型
    private int flag; // 发放状态
    private PrizeRecordPager pager;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public PrizeRecordPager getPager() {
        return pager;
    }

    public void setPager(PrizeRecordPager pager) {
        this.pager = pager;
    }
}
