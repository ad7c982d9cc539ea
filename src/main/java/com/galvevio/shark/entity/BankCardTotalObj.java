/*
 * Extends BaseMsg with the user's BankCard list, a maxPayInfo string and a list of Bank entries in
 * payBankInfo. Fields are declared next to their accessors and carry no defaults, so unset values
 * read as null.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

import java.util.List;

/**
 * 服务器返回的银行卡项目统计类
 * 
 */
public class BankCardTotalObj extends BaseMsg {

	private List<BankCard> bankcards;

	public List<BankCard> getBankcards() {
		return bankcards;
	}

	public void setBankcards(List<BankCard> bankcards) {
		this.bankcards = bankcards;
	}

	private String maxPayInfo;

	public String getMaxPayInfo() {
		return maxPayInfo;
	}

	public void setMaxPayInfo(String maxPayInfo) {
		this.maxPayInfo = maxPayInfo;
	}

	private List<Bank> payBankInfo;

	public List<Bank> getPayBankInfo() {
		return payBankInfo;
	}

	public void setPayBankInfo(List<Bank> payBankInfo) {
		this.payBankInfo = payBankInfo;
	}

}
