/*
 * Extends BaseEntity with account detail amounts, a credit and count, and the list of held
 * AssetFinancing items. Every BigDecimal getter here maps a null field to a new zero, so reds,
 * interest, income, assetstemp, assets and usedrebate read as 0 until set. The setters accept null
 * and store it unchanged. yesterdayInterest is a String and financing a List, and both come back
 * null when unset.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 服务器返回的资产明细类
 * 
 */
public class AssetResult extends BaseEntity {
	private BigDecimal reds;
	private int totalCount;
	/*** 累计金额 */
	private BigDecimal interest;
	/*** 账户余额 */
	private BigDecimal income;
	/*** 可用余额 */
	private BigDecimal assetstemp;
	/*** 昨日收益额 */
	private String yesterdayInterest;

	/**
	 * Has no comment of its own; read it through getAssets, which returns zero while the field is
	 * null.
	 */
	private BigDecimal assets;

	/*** 已使用返利 */
	private BigDecimal usedrebate;

	private int credit;

	/** 持有项目 */
	private List<AssetFinancing> financing;

	/**
	 * The field is a primitive int, so this reads 0 until setCredit is called.
	 */
	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public BigDecimal getAssets() {
		if (assets == null) {
			return new BigDecimal(0);
		} else {
			return assets;
		}
	}

	public void setAssets(BigDecimal assets) {
		this.assets = assets;
	}

	public BigDecimal getReds() {
		if (reds == null) {
			return new BigDecimal(0);
		} else {
			return reds;
		}
	}

	public void setReds(BigDecimal reds) {
		this.reds = reds;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public BigDecimal getInterest() {
		if (interest == null) {
			return new BigDecimal(0);
		} else {
			return interest;
		}
	}

	public void setInterest(BigDecimal interest) {
		this.interest = interest;
	}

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

	public BigDecimal getAssetstemp() {
		if (assetstemp == null) {
			return new BigDecimal(0);
		} else {
			return assetstemp;
		}
	}

	public void setAssetstemp(BigDecimal assetstemp) {
		this.assetstemp = assetstemp;
	}

	/**
	 * Returned as text with no zero default, unlike the BigDecimal amounts.
	 */
	public String getYesterdayInterest() {
		return yesterdayInterest;
	}

	public void setYesterdayInterest(String yesterdayInterest) {
		this.yesterdayInterest = yesterdayInterest;
	}

	public BigDecimal getUsedrebate() {
		if (usedrebate == null) {
			return new BigDecimal(0);
		} else {
			return usedrebate;
		}
	}

	public void setUsedrebate(BigDecimal usedrebate) {
		this.usedrebate = usedrebate;
	}

	/**
	 * Returns the stored list or null, so callers iterating it need their own null check.
	 */
	public List<AssetFinancing> getFinancing() {
		return financing;
	}

	public void setFinancing(List<AssetFinancing> financing) {
		this.financing = financing;
	}
}
