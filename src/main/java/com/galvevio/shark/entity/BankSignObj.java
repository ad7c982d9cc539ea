/*
 * Extends BaseMsg with the result of signing a bank card: a PaymentInfo, a payGate string and the
 * BankCard. All three are plain stored references with no defaults or checks.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

/**
 * 银行卡签约返回实体类
 * 
 */
public class BankSignObj extends BaseMsg {
	private PaymentInfo paymentInfo;
	private String payGate;
	private BankCard bankCard;

	public PaymentInfo getPaymentInfo() {
		return paymentInfo;
	}

	public void setPaymentInfo(PaymentInfo paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	public String getPayGate() {
		return payGate;
	}

	public void setPayGate(String payGate) {
		this.payGate = payGate;
	}

	public BankCard getBankCard() {
		return bankCard;
	}

	public void setBankCard(BankCard bankCard) {
		this.bankCard = bankCard;
	}

}
