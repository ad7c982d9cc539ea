/*
 * Holds a page of Investment rows on top of BasePager; the list is stored as passed in and reads
 * null before setList.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

/**
 * 投资记录分页
 */
public class InvestmentPager extends BasePager {

    private List<Investment> list;

    public List<Investment> getList() {
        return list;
    }

    public void setList(List<Investment> list) {
        this.list = list;
    }
}
