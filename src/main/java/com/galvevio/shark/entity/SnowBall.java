/*
 * Describes the tiered terms of a SnowBall product: purchase thresholds, a redemption day window,
 * bounds on bonus and interest rates, and a list of SnowBallPeriod entries. Every numeric getter
 * substitutes zero for null, while periodList alone is returned raw and may be null. No method
 * checks that minimum rates stay at or below maximums or that redeemStartDay comes before
 * redeemEndDay.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.List;

/**
 * 雪球产品
 */
public class SnowBall extends BaseEntity {

    private Double requiredTotalBuyAmount;
    private Double requiredOnceAmount;
    private Integer redeemStartDay;
    private Integer redeemEndDay;
    private Double minBonusRate;
    private Double maxBonusRate;
    private Double minInterestRate;
    private Double maxInterestRate;

    /**
     * List of periods, each holding its own SnowBallPeriodLevel tiers. The reference is kept and
     * returned without copying, so code iterating it should guard against null.
     */
    private List<SnowBallPeriod> periodList;

    public Double getRequiredTotalBuyAmount() {
        return requiredTotalBuyAmount == null ? new Double(0) : requiredTotalBuyAmount;
    }

    public void setRequiredTotalBuyAmount(Double requiredTotalBuyAmount) {
        this.requiredTotalBuyAmount = requiredTotalBuyAmount;
    }

    public Double getRequiredOnceAmount() {
        return requiredOnceAmount == null ? new Double(0) : requiredOnceAmount;
    }

    public void setRequiredOnceAmount(Double requiredOnceAmount) {
        this.requiredOnceAmount = requiredOnceAmount;
    }

    public Integer getRedeemStartDay() {
        return redeemStartDay == null ? new Integer(0) : redeemStartDay;
    }

    public void setRedeemStartDay(Integer redeemStartDay) {
        this.redeemStartDay = redeemStartDay;
    }

    public Integer getRedeemEndDay() {
        return redeemEndDay == null ? new Integer(0) : redeemEndDay;
    }

    public void setRedeemEndDay(Integer redeemEndDay) {
        this.redeemEndDay = redeemEndDay;
    }

    /**
     * Each rate bound reads as 0.0 when unset. If only maxBonusRate were set to 8.0, the pair
     * would read as 0.0 to 8.0.
     */
    public Double getMinBonusRate() {
        return minBonusRate == null ? new Double(0) : minBonusRate;
    }

    public void setMinBonusRate(Double minBonusRate) {
        this.minBonusRate = minBonusRate;
    }

    public Double getMaxBonusRate() {
        return maxBonusRate == null ? new Double(0) : maxBonusRate;
    }

    public void setMaxBonusRate(Double maxBonusRate) {
        this.maxBonusRate = maxBonusRate;
    }

    public Double getMinInterestRate() {
        return minInterestRate == null ? new Double(0) : minInterestRate;
    }

    public void setMinInterestRate(Double minInterestRate) {
        this.minInterestRate = minInterestRate;
    }

    public Double getMaxInterestRate() {
        return maxInterestRate == null ? new Double(0) : maxInterestRate;
    }

    public void setMaxInterestRate(Double maxInterestRate) {
        this.maxInterestRate = maxInterestRate;
    }

    public List<SnowBallPeriod> getPeriodList() {
        return periodList;
    }

    public void setPeriodList(List<SnowBallPeriod> periodList) {
        this.periodList = periodList;
    }
}
