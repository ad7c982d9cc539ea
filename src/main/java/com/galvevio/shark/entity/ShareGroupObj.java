package com.galvevio.shark.entity;

import com.velrenor.xksdk.model.BaseEntity;

public class ShareGroupObj extends BaseEntity {

    private ShareGroup shares;

    public ShareGroup getShares() {
        return shares;
    }

    public void setShares(ShareGroup shares) {
        this.shares = shares;
    }
}
