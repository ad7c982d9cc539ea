/*
 * Describes a sign-in prize by an int type code and an amount.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 签到奖品
 */
public class Prize extends BaseEntity {

    /**
     * Only 2 and 3 are named; any other int, such as 1 or 5, falls to the general prize case.
     */
    private int type; // 2 红包, 3 掌币, 其他 奖品
    /**
     * Boxed Double, so the amount reads null when absent.
     */
    private Double amount; // 数额

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
