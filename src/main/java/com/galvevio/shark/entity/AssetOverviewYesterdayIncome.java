/*
 * Holds the four parts of yesterday's income: commission, interest, rebate and bonus. Each getter
 * reports an unset part as 0.0 instead of null.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class AssetOverviewYesterdayIncome extends BaseEntity {

    private Double commissionIncome;//佣金收益
    private Double interestIncome;//利息收益
    private Double rebateIncome;//返利收益
    private Double bonusIncome;//红包收益

    public Double getInterestIncome() {
        // The int literal 0 and the Double field are promoted to double, then the result is boxed
        // back to Double. A null field therefore reads as 0.0; a set field is unboxed and reboxed.
        return interestIncome == null ? 0 : interestIncome;
    }

    public void setInterestIncome(Double interestIncome) {
        this.interestIncome = interestIncome;
    }

    public Double getBonusIncome() {
        return bonusIncome == null ? 0 : bonusIncome;
    }

    public void setBonusIncome(Double bonusIncome) {
        this.bonusIncome = bonusIncome;
    }

    public Double getCommissionIncome() {
        return commissionIncome == null ? 0 : commissionIncome;
    }

    public void setCommissionIncome(Double commissionIncome) {
        this.commissionIncome = commissionIncome;
    }

    public Double getRebateIncome() {
        return rebateIncome == null ? 0 : rebateIncome;
    }

    public void setRebateIncome(Double rebateIncome) {
        this.rebateIncome = rebateIncome;
    }
}
