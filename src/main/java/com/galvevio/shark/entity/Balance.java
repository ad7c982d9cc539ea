/*
 * Holds one account balance. getBalance reports an unset balance as 0.0 rather than null, so it
 * can be unboxed directly.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class Balance extends BaseEntity {

    private Double balance;// 账户余额

    public Double getBalance() {
        return balance == null ? new Double(0) : balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }
}
