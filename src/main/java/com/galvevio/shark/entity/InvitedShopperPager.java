/*
 * Extends BasePager with the list of InvitedShopper entries for one page.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

public class InvitedShopperPager extends BasePager {

    /**
     * Returned as the same reference; null until set.
     */
    private List<InvitedShopper> list;

    public List<InvitedShopper> getList() {
        return list;
    }

    public void setList(List<InvitedShopper> list) {
        this.list = list;
    }
}
