/*
 * Holds one bank card in the old quick-pay shape, with holder name, certificate id and certificate
 * type alongside the bank fields. Every field is a plain value with a getter and setter and no
 * checks, and both booleans default to false. BankCardApi.getBankCards sets useable to true on the
 * card it returns.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 银行卡
 */
public class BankCard extends BaseEntity {

	private long id;
	private String bankCode; // 银行编码
	private String bankName; // 银行名称
	private String cardNumber; // 卡号
	private String maxPayInfo; // 限额说明
	private String userName; // 持卡人
	private String certId; // 证件号
	private String certTypeValue; // 证件类型
	private boolean useable; // 是否可用
	private boolean isSelected; // 是否选中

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCertId() {
		return certId;
	}

	public void setCertId(String certId) {
		this.certId = certId;
	}

	public String getCertTypeValue() {
		return certTypeValue;
	}

	public void setCertTypeValue(String certTypeValue) {
		this.certTypeValue = certTypeValue;
	}

	/**
	 * The getter is named getUseable rather than isUseable, and bean-style readers take the
	 * property name useable from it.
	 */
	public boolean getUseable() {
		return useable;
	}

	public void setUseable(boolean useable) {
		this.useable = useable;
	}

	/**
	 * The is prefix sits inside the getter name, so the property it exposes to bean-style readers
	 * is isSelected, not selected.
	 */
	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
