/*
 * Holds three asset amounts, fixed, balance and repayment, each read back as 0.0 when unset. A
 * same-named nested class inside TotalAssetsObj has identical fields. Code in that class's body
 * refers to the nested one, not to this type.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 累计资产总计(可用资金。元)
 */
public class TotalAssets extends BaseEntity {
    /**
     * 固收总资产
     */
    private Double fixed;
    /**
     * 可用资金
     */
    private Double balance;
    /**
     * 待收回款金额
     */
    private Double repayment;

    public Double getFixed() {
        return fixed == null ? new Double(0) : fixed;
    }

    public void setFixed(Double fixed) {
        this.fixed = fixed;
    }

    public Double getBalance() {
        return balance == null ? new Double(0) : balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Double getRepayment() {
        return repayment == null ? new Double(0) : repayment;
    }

    public void setRepayment(Double repayment) {
        this.repayment = repayment;
    }
}
