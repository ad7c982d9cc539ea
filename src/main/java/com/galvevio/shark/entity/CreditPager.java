/*
 * Adds a typed Credit list to BasePager; setList stores the given reference and getList returns
 * that same list, which is null until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

/**
 * 积分记录分页
 */
public class CreditPager extends BasePager {

    private List<Credit> list;

    public List<Credit> getList() {
        return list;
    }

    public void setList(List<Credit> list) {
        this.list = list;
    }
}
