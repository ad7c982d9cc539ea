/*
 * Summarizes a product for the pay result page with name, category, two annual rates and a term.
 * Every value is a plain stored property.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 支付结果页的产品
 */
public class PayResultProduct extends BaseEntity {

    private String name; // 名称
    private String category; // 类别
    private double rate; // 年化收益率
    /**
     * No check keeps minRate at or below rate; both default to 0.0 when unset.
     */
    private double minRate; // 最低年化收益率
    /**
     * A primitive int count of days; for example, 90 means a ninety-day term.
     */
    private int term; // 期限(天)

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getMinRate() {
        return minRate;
    }

    public void setMinRate(double minRate) {
        this.minRate = minRate;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }
}
