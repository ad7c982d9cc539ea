/*
 * Holds one tier within a SnowBallPeriod: a limit together with the interest and bonus rates
 * paired with it.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 雪球产品阶梯等级
 */
public class SnowBallPeriodLevel extends BaseEntity {

    private Double limit;
    private Double interestRate;
    private Double bonusRate;

    /**
     * All three getters read a null field as 0.0, so a tier with no limit set reports a limit of
     * 0.0 rather than null.
     */
    public Double getLimit() {
        return limit == null ? new Double(0) : limit;
    }

    public void setLimit(Double limit) {
        this.limit = limit;
    }

    public Double getInterestRate() {
        return interestRate == null ? new Double(0) : interestRate;
    }

    public void setInterestRate(Double interestRate) {
        this.interestRate = interestRate;
    }

    public Double getBonusRate() {
        return bonusRate == null ? new Double(0) : bonusRate;
    }

    public void setBonusRate(Double bonusRate) {
        this.bonusRate = bonusRate;
    }
}
