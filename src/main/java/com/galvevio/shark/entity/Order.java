/*
 * Describes one order: order number, purchase and create times, payment channel, bank name with
 * card tail number, amount actually paid, a discount text, commission, ordered amount, pay serial
 * number, status codes and the linked Product. InvestmentDetail holds one of these. Values are
 * only stored and read back, and no amount is derived from another.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.Date;

/**
 * 订单
 */
public class Order extends BaseEntity {

    private String orderNo; // 订单号
    /**
     * purchaseDate is a primitive long while createDate is a java.util.Date, so the two times come
     * in different forms: an unset purchaseDate reads 0 while an unset createDate reads null.
     */
    private long purchaseDate; // 购买时间
    private String payGate; // 支付通道
    private String bankName; // 银行名称
    /**
     * Kept as a String, so leading zeros in the tail digits survive.
     */
    private String bankCardTailerNumber; // 卡号尾号
    /**
     * actualMoney is primitive and reads 0.0 when unset, while commission and amount are boxed
     * Double and read null.
     */
    private double actualMoney; // 实际支付
    private String preference; // 优惠
    private Double commission; // 提佣
    private Double amount; // 金额
    /**
     * getCreateDate returns the stored Date object itself, so a caller that changes it also
     * changes this order's value.
     */
    private Date createDate; // 下单时间
    private String payNumber; // 支付流水号
    private String status; // 状态
    private String statusStr; // 状态说明
    private Product product; // 产品

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(long purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getPayGate() {
        return payGate;
    }

    public void setPayGate(String payGate) {
        this.payGate = payGate;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardTailerNumber() {
        return bankCardTailerNumber;
    }

    public void setBankCardTailerNumber(String bankCardTailerNumber) {
        this.bankCardTailerNumber = bankCardTailerNumber;
    }

    public double getActualMoney() {
        return actualMoney;
    }

    public void setActualMoney(double actualMoney) {
        this.actualMoney = actualMoney;
    }

    public String getPreference() {
        return preference;
    }

    public void setPreference(String preference) {
        this.preference = preference;
    }

    public Double getCommission() {
        return commission;
    }

    public void setCommission(Double commission) {
        this.commission = commission;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getPayNumber() {
        return payNumber;
    }

    public void setPayNumber(String payNumber) {
        this.payNumber = payNumber;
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

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
