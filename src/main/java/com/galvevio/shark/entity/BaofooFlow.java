/*
 * Holds one fund flow entry: a type label, a time held as a long and an amount held as a double,
 * with no checks in the setters.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 资金流水
 */
public class BaofooFlow extends BaseEntity {

    private String type; // 类型
    private long date; // 时间
    private double amount; // 金额

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
