/*
 * Extends BasePager with the list of BaofooFlow records for one page.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

/**
 * 宝付流水
 */
public class BaofooFlowPager extends BasePager {

    /**
     * Returned as the same reference; null until set.
     */
    private List<BaofooFlow> list;

    public List<BaofooFlow> getList() {
        return list;
    }

    public void setList(List<BaofooFlow> list) {
        this.list = list;
    }
}
