/*
 * Carries withdrawal limits: two Integer counts and a Double fee, each read back as zero when
 * unset.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 提现信息
 */
public class WithdrawLimitObj extends BaseEntity {
    /**
     * 剩余提现次数
     */
    private Integer cashedTimes;
    /**
     * 提现总次数
     */
    private Integer totalCashTimes;
    /**
     * 提现费用
     */
    private Double cashFee;

    /**
     * No ordering between cashedTimes and totalCashTimes is enforced. With both unset the getters
     * give 0 and 0, and with only totalCashTimes set to 3 they give 0 and 3.
     */
    public Integer getCashedTimes() {
        return cashedTimes == null ? new Integer(0) : cashedTimes;
    }

    public void setCashedTimes(Integer cashedTimes) {
        this.cashedTimes = cashedTimes;
    }

    public Integer getTotalCashTimes() {
        return totalCashTimes == null ? new Integer(0) : totalCashTimes;
    }

    public void setTotalCashTimes(Integer totalCashTimes) {
        this.totalCashTimes = totalCashTimes;
    }

    public Double getCashFee() {
        return cashFee == null ? new Double(0) : cashFee;
    }

    public void setCashFee(Double cashFee) {
        this.cashFee = cashFee;
    }
}
