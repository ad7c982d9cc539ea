/*
 * Extends BasePager with a list of Income entries kept by reference, so changes made to the list
 * after setList show through getList.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

/**
 * 收益分页
 */
public class IncomePager extends BasePager {

    private List<Income> list;

    public List<Income> getList() {
        return list;
    }

    public void setList(List<Income> list) {
        this.list = list;
    }
}
