/*
 * Extends BasePager with the list of PrizeRecord entries for one page.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

public class PrizeRecordPager extends BasePager {

    /**
     * Returned as the same reference; null until set.
     */
    private List<PrizeRecord> list;

    public List<PrizeRecord> getList() {
        return list;
    }

    public void setList(List<PrizeRecord> list) {
        this.list = list;
    }
}
