package com.galvevio.shark.entity;

import com.velrenor.xksdk.model.BaseEntity;

public class IncomePagerObj extends BaseEntity {

    private IncomePager pager;

    public IncomePager getPager() {
        return pager;
    }

    public void setPager(IncomePager pager) {
        this.pager = pager;
    }
}
