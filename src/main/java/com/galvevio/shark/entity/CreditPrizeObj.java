/*
 * Wraps one CreditPrize in a BaseEntity; getPrize is null until setPrize runs.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class CreditPrizeObj extends BaseEntity {

    private CreditPrize prize;

    public CreditPrize getPrize() {
        return prize;
    }

    public void setPrize(CreditPrize prize) {
        this.prize = prize;
    }
}
