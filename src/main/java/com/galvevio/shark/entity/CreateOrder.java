/*
 * Holds the result of placing an order: the order number, plus the amount and commission as
 * doubles. BankCardApi.bindCardAndPay also uses the order number as the payment serial number.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 下单结果
 */
public class CreateOrder extends BaseEntity {

    private String orderNo; // 订单号
    private double amount; // 金额
    private double commission; // 提佣

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }
}
