/*
 * Wraps one ShareGroup under the property shares, returned as stored and possibly null.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class ShareGroupObj extends BaseEntity {

    private ShareGroup shares;

    public ShareGroup getShares() {
        return shares;
    }

    public void setShares(ShareGroup shares) {
        this.shares = shares;
    }
}
