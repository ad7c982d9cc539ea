/*
 * Wraps one IncomePager in a BaseEntity; getPager is null until setPager runs.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class IncomePagerObj extends BaseEntity {

    private IncomePager pager;

    public IncomePager getPager() {
        return pager;
    }

    public void setPager(IncomePager pager) {
        this.pager = pager;
    }
}
