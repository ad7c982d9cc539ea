/*
 * Extends BaseMsg with payment details for an order: a PaymentInfo, a payGate string, the Order, a
 * bankcode string and an isBind flag. All are plain stored references without defaults.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

/**
 * 服务器返回的第三方充值账号，超链接等
 * 
 * 
 * 
 */
public class PayOrderObj extends BaseMsg {

	private PaymentInfo paymentInfo;
	private String payGate;
	private Order order;
	private String bankcode;
	private Boolean isBind;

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

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public String getBankcode() {
		return bankcode;
	}

	public void setBankcode(String bankcode) {
		this.bankcode = bankcode;
	}

	/**
	 * isBind is a Boolean wrapper and may be null; unboxing it into a boolean would then throw
	 * NullPointerException.
	 */
	public Boolean getIsBind() {
		return isBind;
	}

	public void setIsBind(Boolean isBind) {
		this.isBind = isBind;
	}

}
