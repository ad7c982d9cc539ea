package com.galvevio.shark.entity;

import com.velrenor.xksdk.model.BaseEntity;

public class CreditPrizeObj extends BaseEntity {

    private CreditPrize prize;

    public CreditPrize getPrize() {
        return prize;
    }

    public void setPrize(CreditPrize prize) {
        this.prize = prize;
    }
}
