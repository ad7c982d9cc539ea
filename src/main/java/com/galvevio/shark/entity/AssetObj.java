/*
 * Extends BaseMsg with account totals: two BigDecimal amounts, two double amounts, an AssetResult
 * and a red count. The BigDecimal getters never return null, while the double and int fields read
 * 0 until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

import java.math.BigDecimal;

/**
 * 服务器返回的资产项目统计类
 * 
 */
public class AssetObj extends BaseMsg {

	private BigDecimal income;// 累计赚取
	private double allInvestment;// 总负债

	private BigDecimal accumulativeTotal;// 账户余额
	private double redMoney;// 红包金额
	private AssetResult result;
	private int redSum;

	public int getRedSum() {
		return redSum;
	}

	public void setRedSum(int redSum) {
		this.redSum = redSum;
	}

	/**
	 * A null income, whether never set or set to null, comes back as a new BigDecimal zero, so
	 * callers can add or compare it without a null check.
	 */
	public BigDecimal getIncome() {
		if (income == null) {
			return new BigDecimal(0);
		} else {
			return income;
		}
	}

	public void setIncome(BigDecimal income) {
		this.income = income;
	}

	public double getAllInvestment() {
		return allInvestment;
	}

	public void setAllInvestment(double allInvestment) {
		this.allInvestment = allInvestment;
	}

	/**
	 * Follows the same null-to-zero rule as getIncome; the field itself stays null.
	 */
	public BigDecimal getAccumulativeTotal() {
		if (accumulativeTotal == null) {
			return new BigDecimal(0);
		} else {
			return accumulativeTotal;
		}

	}

	public void setAccumulativeTotal(BigDecimal accumulativeTotal) {
		this.accumulativeTotal = accumulativeTotal;
	}

	public double getRedMoney() {
		return redMoney;
	}

	public void setRedMoney(double redMoney) {
		this.redMoney = redMoney;
	}

	public AssetResult getResult() {
		return result;
	}

	public void setResult(AssetResult result) {
		this.result = result;
	}

}
