/*
 * Holds one fixed principal amount. Unlike most amount getters in this package, getFixed returns
 * null when unset.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 累计购买本金
 */
public class TotalInvestments extends BaseEntity {
    /**
     * 固收购买本金
     */
    private Double fixed;

    public Double getFixed() {
        return fixed;
    }

    public void setFixed(Double fixed) {
        this.fixed = fixed;
    }
}
