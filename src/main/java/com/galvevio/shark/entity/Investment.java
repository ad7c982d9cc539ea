/*
 * Summarizes one investment entry as carried in InvestmentPager lists: product name, start date,
 * amount, interest and status. statusStr holds display text for the status, and willExpired acts
 * as a flag.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 投资记录
 */
public class Investment extends BaseEntity {

    private long id;
    private String productName; // 产品名称
    /**
     * Held as a long number, not a Date, unlike Order's createDate.
     */
    private long startDate; // 投资时间
    private double amount; // 投资金额
    private double income; // 利息
    /**
     * status is a code string and statusStr its readable text; they are set independently, so
     * nothing keeps them in step.
     */
    private String status; // 状态
    private String statusStr; // 状态说明
    /**
     * Treated as a flag: 0 means not about to expire, and any other value, for example 1 or 7,
     * means it is.
     */
    private int willExpired; // 非 0 即将到期

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public int getWillExpired() {
        return willExpired;
    }

    public void setWillExpired(int willExpired) {
        this.willExpired = willExpired;
    }
}
