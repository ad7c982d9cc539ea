/*
 * Holds one bank card in the custodian shape: id, bank code and name, card number, recharge limit
 * text and a withdrawal limit. It differs from BankCard in carrying maxCashInfo as a double, which
 * reads 0.0 when never set, and in having no holder or selection fields. Bankcards lists these.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 银行卡
 */
public class Bankcard extends BaseEntity {

    private long id; // 银行卡id
    private String bankCode; // 银行编码
    private String bankName; // 银行名称
    private String cardNumber; // 卡号
    private String maxPayInfo; // 充值限额说明
    private double maxCashInfo; // 提现限额

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getMaxPayInfo() {
        return maxPayInfo;
    }

    public void setMaxPayInfo(String maxPayInfo) {
        this.maxPayInfo = maxPayInfo;
    }

    public double getMaxCashInfo() {
        return maxCashInfo;
    }

    public void setMaxCashInfo(double maxCashInfo) {
        this.maxCashInfo = maxCashInfo;
    }
}
