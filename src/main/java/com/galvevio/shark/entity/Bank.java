/*
 * Describes one supported bank by code and name, with its recharge limit kept as display text
 * rather than a number. Banks carries a list of these.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 银行
 */
public class Bank extends BaseEntity {

    private String bankCode; // 银行编码
    private String bankName; // 银行名称
    private String maxPayInfo; // 充值限额说明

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

    public String getMaxPayInfo() {
        return maxPayInfo;
    }

    public void setMaxPayInfo(String maxPayInfo) {
        this.maxPayInfo = maxPayInfo;
    }
}
