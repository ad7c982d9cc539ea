/*
 * Holds four fixed-income totals, assets, repayment, interest and investment, as separate amounts.
 * Each getter returns 0.0 for a null field, so an object with nothing set reads 0.0 for every
 * total. No method ties the values together; for instance, assets is stored as set and is not
 * computed from investment plus interest.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class TotalFixedAsset extends BaseEntity {
    /**
     * 固收总资产
     */
    private Double assets;
    /**
     * 待收回款金额
     */
    private Double repayment;
    /**
     * 累计收益
     */
    private Double interest;
    /**
     * 累计购买本金
     */
    private Double investment;


    public Double getAssets() {
        return assets == null ? new Double(0) : assets;
    }

    public void setAssets(Double assets) {
        this.assets = assets;
    }

    public Double getRepayment() {
        return repayment == null ? new Double(0) : repayment;
    }

    public void setRepayment(Double repayment) {
        this.repayment = repayment;
    }

    public Double getInterest() {
        return interest == null ? new Double(0) : interest;
    }

    public void setInterest(Double interest) {
        this.interest = interest;
    }

    public Double getInvestment() {
        return investment == null ? new Double(0) : investment;
    }

    public void setInvestment(Double investment) {
        this.investment = investment;
    }
}
