/*
 * Holds the outcome of a payment: amounts, expected and minimum income, and the purchased product.
 * It also holds a status and payment text, a coupon name, the settlement time, the order number, a
 * commission and an activity to show. Most money fields are primitive doubles that read as 0.0
 * when unset. Commission is a nullable Double and settlementTime is a nullable Long, so those two
 * getters can return null.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class PayResultOrder extends BaseEntity {

    private double amount;// 产品购买金额
    /**
     * Nested object returned as stored; null when not set.
     */
    private PayResultProduct product;// 产品
    private double income;// 收益

    private String additionInfo;// 支付信息

    /**
     * A String here, unlike the int status codes used by the other entities.
     */
    private String status;// 投资状态

    /**
     * Stored apart from amount; this class neither computes nor checks the difference between
     * them.
     */
    private double actualMoney;// 实际支付

    private String preferenceName;// 优惠券

    /**
     * Nullable Long with no default; check it before unboxing.
     */
    private Long settlementTime;// 结算时间

    private double minIncome;// 最低收益

    private String orderNo;// 订单号

    /**
     * A boxed Double with no default, unlike the other money fields, so getCommission returns null
     * when unset.
     */
    private Double commission;

    /**
     * Returned as stored; null when no activity was set.
     */
    private PayResultActivityEvent showActivity;

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public PayResultProduct getProduct() {
        return product;
    }

    public void setProduct(PayResultProduct product) {
        this.product = product;
    }

    public String getAdditionInfo() {
        return additionInfo;
    }

    public void setAdditionInfo(String additionInfo) {
        this.additionInfo = additionInfo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getActualMoney() {
        return actualMoney;
    }

    public void setActualMoney(double actualMoney) {
        this.actualMoney = actualMoney;
    }

    public String getPreferenceName() {
        return preferenceName;
    }

    public void setPreferenceName(String preferenceName) {
        this.preferenceName = preferenceName;
    }

    public Long getSettlementTime() {
        return settlementTime;
    }

    public void setSettlementTime(Long settlementTime) {
        this.settlementTime = settlementTime;
    }

    public double getMinIncome() {
        return minIncome;
    }

    public void setMinIncome(double minIncome) {
        this.minIncome = minIncome;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Double getCommission() {
        return commission;
    }

    public void setCommission(Double commission) {
        this.commission = commission;
    }

    public PayResultActivityEvent getShowActivity() {
        return showActivity;
    }

    public void setShowActivity(PayResultActivityEvent showActivity) {
        this.showActivity = showActivity;
    }
}
