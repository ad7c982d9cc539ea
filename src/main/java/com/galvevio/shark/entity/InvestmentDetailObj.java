/*
 * Wraps one InvestmentDetail in a BaseEntity under the field investment; getInvestment is null
 * until setInvestment runs.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class InvestmentDetailObj extends BaseEntity {

    private InvestmentDetail investment;

    public InvestmentDetail getInvestment() {
        return investment;
    }

    public void setInvestment(InvestmentDetail investment) {
        this.investment = investment;
    }
}
